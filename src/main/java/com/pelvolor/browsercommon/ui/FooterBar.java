/*
 * Builds a fixed-height toolbar row of one to five image buttons, either from a count given in
 * code or from icon resource attributes read out of XML. Both constructors style the bar first and
 * then hand a compacted icon list to setupButtons. setupButtons creates the buttons and places
 * them with RelativeLayout rules: edge buttons are pinned to the parent's sides, and with four or
 * five buttons the inner ones are chained RIGHT_OF the previous button with an equal left margin.
 * The screen width and orientation captured there are reused by updateButtonMargins, which
 * onConfigurationChanged calls to recompute that margin after a rotation.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.ResourceIds;
import com.pelvolor.browsercommon.util.DisplayUtil;

/**
 * Holds at most five buttons; slots at or beyond buttonCount stay null, which getSecondButton can
 * return and setButtonClickListener skips.
 */
public class FooterBar extends RelativeLayout {
	
	//button width
	private int buttonWidth;
	//button height
	private int buttonHeight;
	//number of buttons
	private int buttonCount;
	//buttons
	private ImageButton[] buttons;
	//current layout orientation
	private int orientation;
	//current screenWidth
	private int screenWidth;
	/**
	 * Layout with buttons count, but not icon specified
	 * @param context
	 * @param count
	 */
	public FooterBar(Context context, int count) {
		super(context);
		// The array has five slots, so a count above five makes setupButtons index past its end
		// and throw ArrayIndexOutOfBoundsException.
		buttons = new ImageButton[5];
		buttonCount = 0;
		applyToolbarStyle();
		// Every icon slot is -1 here, meaning no icon resource was given; setupButtons passes
		// these values straight to setImageResource.
		int[] iconIds = new int[]{-1,-1,-1,-1,-1};
		this.setupButtons(context, count, iconIds);
	}
	
	public FooterBar(Context context,AttributeSet attrs){
		super(context,attrs);
		buttons = new ImageButton[5];
		buttonCount = 0;
		applyToolbarStyle();
		// getIndex yields positions within ResourceIds.tabIconIds, so the case for position k
		// fills icon slot k.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.tabIconIds);
		int count = 0;
		int[] iconIds = new int[]{-1,-1,-1,-1,-1};
		final int n = typedArray.getIndexCount();
		for(int i = 0;i<n;i++){
			switch(typedArray.getIndex(i)){
			case 0:
				int sourceId = typedArray.getResourceId(0, -1);//获取指定的属性值，如果未指定则返回defaultValue
				// Only positive ids are kept; an absent attribute returns the -1 default and
				// leaves its slot at -1.
				if(sourceId>0){
					iconIds[0] = sourceId;
				}
			case 1:
				sourceId = typedArray.getResourceId(1, -1);
				if(sourceId>0){
					iconIds[1] = sourceId;
				}
				break;
			case 2:
				sourceId = typedArray.getResourceId(2, -1);
				if(sourceId>0){
					iconIds[2] = sourceId;
				}
				break;
			case 3:
				sourceId = typedArray.getResourceId(3, -1);
				if(sourceId>0){
					iconIds[3] = sourceId;
				}
				break;
			case 4:
				sourceId = typedArray.getResourceId(4, -1);
				if(sourceId>0){
					iconIds[4] = sourceId;
				}
				break;
			}
		}
		// Recycling hands the TypedArray back to the framework, so it must not be read after this
		// point.
		typedArray.recycle();
		
		//calculate buttons' count
		for(int i =0;i<iconIds.length;i++){
			// Moves the set icons to the front in their original order, closing gaps:
			// {a,-1,b,-1,-1} becomes {a,b,b,-1,-1} with count 2, and setupButtons reads only the
			// first count entries.
			if(iconIds[i]!= -1){
				iconIds[count] = iconIds[i];
				count ++;
			}
		}
		setupButtons(context, count, iconIds);
	}
	/**
	 * Creates the given number of buttons and lays them out across the bar.
	 */
	private void setupButtons(Context context,int count,int[] imageIds){
		this.buttonCount = count;
		// Orientation and width are stored so that updateButtonMargins can tell later whether a
		// rotation actually changed anything.
		orientation = this.getResources().getConfiguration().orientation;
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		
		// Sizes are given in dp and converted to pixels so they are in the same unit as
		// screenWidth when the margins are computed.
		buttonWidth = DisplayUtil.dpToPx(64.0F);
		buttonHeight = DisplayUtil.dpToPx(44.0F);
		int margin = 0;
		// All buttons are created before the switch, where each case assigns ids before any
		// RIGHT_OF rule refers to an earlier button's id.
		for(int i = 0;i< count;i++){
			ImageButton imgBtn = new ImageButton(context);
			imgBtn.setScaleType(ImageView.ScaleType.CENTER);
			imgBtn.setPadding(0, 0, 0, 0);
			imgBtn.setImageResource(imageIds[i]);
			imgBtn.setBackgroundResource(R.drawable.button_bg_selector);
			buttons[i] = imgBtn;
		}
		RelativeLayout.LayoutParams params;
		// A count of 0, or any value not handled below, adds no views. One button is centred; two
		// or three pin the outer buttons to the parent's edges and centre the middle one, so no
		// margin has to be computed.
		switch(count){
		case 1:
			buttons[0].setId(R.id.imgBtn1);
			params = new RelativeLayout.LayoutParams(buttonWidth,buttonHeight);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
			this.addView(buttons[0],params);
			break;
		case 2:
			buttons[0].setId(R.id.imgBtn1);
			buttons[1].setId(R.id.imgBtn2);
			
			params = new RelativeLayout.LayoutParams(buttonWidth,buttonHeight);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
			this.addView(buttons[0],params);
			
			params = new RelativeLayout.LayoutParams(buttonWidth,buttonHeight);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			this.addView(buttons[1],params);
			break;
		case 3:
			buttons[0].setId(R.id.imgBtn1);
			buttons[1].setId(R.id.imgBtn2);
			buttons[2].setId(R.id.imgBtn3);
			
			params = new RelativeLayout.LayoutParams(buttonWidth,buttonHeight);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
			this.addView(buttons[0],params);
			
			params = new RelativeLayout.LayoutParams(buttonWidth,buttonHeight);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
			this.addView(buttons[1],params);
			
			params = new RelativeLayout.LayoutParams(buttonWidth,buttonHeight);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			this.addView(buttons[2],params);
			break;
		case 4:
			buttons[0].setId(R.id.imgBtn1);
			buttons[1].setId(R.id.imgBtn2);
			buttons[2].setId(R.id.imgBtn3);
			buttons[3].setId(R.id.imgBtn4);
			
			params = new RelativeLayout.LayoutParams(buttonWidth,buttonHeight);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
			this.addView(buttons[0],params);
			
			//the space
			margin = (screenWidth- buttonWidth*4)/3;
			
			// The gap splits the width left after four buttons into three parts: with screenWidth
			// 720 and a 128 px button width, (720 - 512) / 3 = 69 by integer division; the last
			// button is pinned right, so the rounding remainder ends up before it.
			params = new RelativeLayout.LayoutParams(buttonWidth,buttonHeight);
			params.leftMargin = margin;
			params.addRule(RelativeLayout.RIGHT_OF,buttons[0].getId());
			this.addView(buttons[1],params);
			
			params = new RelativeLayout.LayoutParams(buttonWidth,buttonHeight);
			params.leftMargin = margin;
			params.addRule(RelativeLayout.RIGHT_OF,buttons[1].getId());
			this.addView(buttons[2],params);
			
			params = new RelativeLayout.LayoutParams(buttonWidth,buttonHeight);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			this.addView(buttons[3],params);
			break;
		case 5:
			buttons[0].setId(R.id.imgBtn1);
			buttons[1].setId(R.id.imgBtn2);
			buttons[2].setId(R.id.imgBtn3);
			buttons[3].setId(R.id.imgBtn4);
			buttons[4].setId(R.id.imgBtn5);
			
			params = new RelativeLayout.LayoutParams(buttonWidth,buttonHeight);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
			this.addView(buttons[0],params);
			
			//the space
			margin = (screenWidth- buttonWidth*5)/4;
			
			// Same scheme for five buttons: (720 - 640) / 4 = 20 px per gap with the same sizes; a
			// screen narrower than the buttons gives a negative margin.
			params = new RelativeLayout.LayoutParams(buttonWidth,buttonHeight);
			params.leftMargin = margin;
			params.addRule(RelativeLayout.RIGHT_OF,buttons[0].getId());
			this.addView(buttons[1],params);
			
			params = new RelativeLayout.LayoutParams(buttonWidth,buttonHeight);
			params.leftMargin = margin;
			params.addRule(RelativeLayout.RIGHT_OF,buttons[1].getId());
			this.addView(buttons[2],params);
			
			params = new RelativeLayout.LayoutParams(buttonWidth,buttonHeight);
			params.leftMargin = margin;
			params.addRule(RelativeLayout.RIGHT_OF,buttons[2].getId());
			this.addView(buttons[3],params);
			
			params = new RelativeLayout.LayoutParams(buttonWidth,buttonHeight);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			this.addView(buttons[4],params);
			break;
		}
	}
	
	/**
	 * Sets the bar's background, a fixed 44 dp height that matches the buttons, and zero padding
	 * so the edge-pinned buttons touch the sides.
	 */
	private void applyToolbarStyle() {
		this.setBackgroundResource(R.drawable.toolbar_bg);
		this.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				DisplayUtil.dpToPx(44.0F)));
		this.setPadding(0, 0, 0, 0);
	}
	/**
	 * return the second button.
	 * @return
	 */
	public final ImageButton getSecondButton(){
		// Returns null when fewer than two buttons were created.
		return buttons[1];
	}
	/**
	 * set the button's OnClickListener.
	 * @param number 
	 * @param listener the OnClickListener 
	 */
	public final void setButtonClickListener(int number,View.OnClickListener listener){
			// A number outside 0..4, or a slot without a button, is silently ignored.
			if(number<0 || number>=buttons.length){
				return;
			}
			if(buttons[number]!= null){
				buttons[number].setOnClickListener(listener);
			}
	}
	/**
	 * Plain alias of setButtonClickListener.
	 */
	public final void setButtonListener(int number,View.OnClickListener listener){
		setButtonClickListener(number, listener);
	}
	/**
	 * Recomputes the spacing between the buttons after an orientation change.
	 * @param newConfig
	 */
	public final void updateButtonMargins(Configuration newConfig){
		// Acts only when the orientation differs from the one last stored, so repeated calls with
		// the same configuration do nothing. Counts below four have no margins to update, because
		// their positions come only from edge and centre rules.
		if(orientation != newConfig.orientation){
			screenWidth = this.getResources().getDisplayMetrics().widthPixels;
			int margin = 0;
			orientation = newConfig.orientation;
			switch(buttonCount){
				case 4:
					// Rereads the width and writes the margin into the existing layout params
					// objects in place, using the same formula as setupButtons.
					margin = (screenWidth- buttonWidth*4)/3;
					((RelativeLayout.LayoutParams)buttons[1].getLayoutParams()).leftMargin = margin;
					((RelativeLayout.LayoutParams)buttons[2].getLayoutParams()).leftMargin = margin;
					break;
				case 5: 
					margin = (screenWidth- buttonWidth*5)/4;
					((RelativeLayout.LayoutParams)buttons[1].getLayoutParams()).leftMargin = margin;
					((RelativeLayout.LayoutParams)buttons[2].getLayoutParams()).leftMargin = margin;
					((RelativeLayout.LayoutParams)buttons[3].getLayoutParams()).leftMargin = margin;
					break;
			}
		}
	}
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The superclass handles the change first; then the margins are recomputed for the new
		// width.
		updateButtonMargins(newConfig);
	}
}
