/*
 * Provides a title bar with a title and optional left and right buttons, built by inflating a
 * layout into itself and then applying text and visibility taken from XML attributes. Both buttons
 * and the frames around them share one click listener object created from this bar. The left and
 * right listeners that callers set are only stored in package-visible fields and are not attached
 * to any view here.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.ResourceIds;
import com.pelvolor.browsercommon.util.DisplayUtil;

public class HeaderBar extends RelativeLayout {
	private TextView titleView;
	private FrameLayout leftFrame;
	private FrameLayout rightFrame;
	Button leftButton;
	Button rightButton;
	View.OnClickListener leftClickListener;
	View.OnClickListener rightClickListener;
	/**
	 * Field initializers run after the superclass constructor but before the constructor body, so
	 * this listener already exists when the constructor attaches it.
	 */
	private View.OnClickListener clickListener = new HeaderClickListener(this);
	public HeaderBar(Context context){
		this(context, null);
	}
	public HeaderBar(Context context,AttributeSet attrs){
		super(context,attrs);
		// Inflation must come before the findViewById calls below, which would otherwise find none
		// of these views.
		LayoutInflater.from(context).inflate(R.layout.view_header_bar, this);
		this.setBackgroundResource(R.drawable.title_bg);
		this.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                DisplayUtil.dpToPx(44.0F)));
		
		this.setPadding(0, 0, 0, 0);
		titleView = (TextView)findViewById(R.id.tv_title);
		leftButton = (Button)findViewById(R.id.btn_left);
		rightButton = (Button)findViewById(R.id.btn_right);
		leftFrame = (FrameLayout)findViewById(R.id.btn_left_frame);
		rightFrame = (FrameLayout)findViewById(R.id.btn_right_frame);
		leftButton.setOnClickListener(clickListener);
		rightButton.setOnClickListener(clickListener);
		leftFrame.setOnClickListener(clickListener);
		rightFrame.setOnClickListener(clickListener);
		//get the styledAttr
		TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.tabTextIds);
		
		//initialize with attribute
		final int n = typedArray.getIndexCount();
		for(int i = 0;i<n;i++){
			switch(typedArray.getIndex(i)){
			// For each text attribute, a positive resource id is applied as a string resource;
			// otherwise the value is read as a literal string.
			case 0:
				int sourceId = typedArray.getResourceId(0, -1);//获取指定的属性值，如果未指定则返回defaultValue
				if(sourceId>0){
					titleView.setText(sourceId);
				}else{
					titleView.setText(typedArray.getString(0));
				}
				break;
			case 1:
				sourceId = typedArray.getResourceId(1, -1);
				if(sourceId>0){
					leftButton.setText(sourceId);
				}else{
					leftButton.setText(typedArray.getString(1));
				}
				break;
			case 2:
				sourceId = typedArray.getResourceId(2, -1);
				if(sourceId>0){
					rightButton.setText(sourceId);
				}else{
					rightButton.setText(typedArray.getString(2));
				}
				break;
			case 3:
				// The integer goes straight to setVisibility; when it is unset the default is 0,
				// which is View.VISIBLE.
				int visibility = typedArray.getInt(3, 0);
				rightButton.setVisibility(visibility);
				break;
			case 4:
				visibility = typedArray.getInt(4, 0);
				leftButton.setVisibility(visibility);
				break;
			}
		}
		typedArray.recycle();
	}
	public final void useLeftButtonSelector(){
		leftButton.setBackgroundResource(R.drawable.title_btn_selector);
	}
	public final void setTitle(int resId){
		titleView.setText(resId);
	}
	/**
	 * set the left button's OnClickListener
	 * @param l
	 */
	public final void setLeftClickListener(View.OnClickListener l){
		// Only stores the listener; the buttons keep clickListener as their OnClickListener.
		leftClickListener = l;
	}
	public final void setTitle(CharSequence text){
		titleView.setText(text);
	}
	public final void setRightText(int resId){
		rightButton.setText(resId);
	}
	public final void setRightClickListener(View.OnClickListener l){
		rightClickListener =l;
	}
	/**
	 * The frame is hidden or shown together with the button because the frame also carries the
	 * click listener.
	 */
	public final void setLeftVisibility(int visibility){
		leftButton.setVisibility(visibility);
		leftFrame.setVisibility(visibility);
	}
	public final void setRightVisibility(int visibility){
		rightButton.setVisibility(visibility);
		rightFrame.setVisibility(visibility);
	}
}
