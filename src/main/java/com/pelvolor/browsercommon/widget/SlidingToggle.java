/*
 * An on/off switch built from a horizontal scroll view whose content slides under a fixed window:
 * scroll position 0 means checked and maxScroll means unchecked. The constructor reads styled
 * attributes and fills in defaults. setSize must then be called to compute the widths, scroll
 * limit and midpoint that touch handling relies on. onTouch turns a tap or drag on the scroll view
 * into a snap to one end, and it notifies the OnToggleListener only when checked actually changes;
 * setChecked and size changes post their work instead of applying it at once.
 */
package com.pelvolor.browsercommon.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.ResourceIds;

public class SlidingToggle extends FrameLayout implements View.OnTouchListener{

	public SlidingToggle(Context context) {
		this(context, null);
	}

	public SlidingToggle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingToggle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflating with this as the root attaches the layout's children directly, and every later
		// findViewById depends on that.
		LayoutInflater.from(context).inflate(R.layout.slidingtoggle, this);
		scrollView=(HorizontalScrollView)findViewById(R.id.slidingtoggle_horizontalScrollView);
		scrollView.setOnTouchListener(this);
		
		// Attributes are read through the shared toolbarIds array, and the switch keys on each
		// attribute's position in that array rather than on a resource ID.
		TypedArray attr=context.obtainStyledAttributes(attrs, ResourceIds.toolbarIds,defStyle,0);
		final int N=attr.getIndexCount();
		for(int i=0;i<N;i++){
			int attrId=attr.getIndex(i);
			// attrId为样式属性数组中的索引
			switch(attrId){
			case 7:
				this.checked=attr.getBoolean(attrId, true);
				break;
			case 5:
				// A resource reference, when one is present, is loaded through Resources;
				// otherwise the default of -1 sends the code to the attribute's literal string.
				int onTextResource=attr.getResourceId(attrId, -1);
				if(onTextResource>0)
					this.onText=(String) attr.getResources().getText(onTextResource);
				else
					this.onText=attr.getString(attrId);
				break;
			case 6:
				int offTextResource=attr.getResourceId(attrId, -1);
				if(offTextResource>0)
					this.offText=(String) attr.getResources().getText(offTextResource);
				else
					this.offText=attr.getString(attrId);
				break;
			case 2:
				this.onBackgroundRes=attr.getResourceId(attrId, 0);
				break;
			case 3:
				this.offBackgroundRes=attr.getResourceId(attrId, 0);
				break;
			case 4:
				this.thumbBackgroundRes=attr.getResourceId(attrId, 0);
				break;
			case 11:
				this.onDisabledBackgroundRes=attr.getResourceId(attrId, 0);
				break;
			case 12:
				this.offDisabledBackgroundRes=attr.getResourceId(attrId, 0);
				break;
			case 13:
				this.thumbDisabledBackgroundRes=attr.getResourceId(attrId, 0);
				break;
			case 8:
				int onTextColorResource=attr.getResourceId(attrId, -1);
				if(onTextColorResource>0)
					this.onTextColor=attr.getResources().getColorStateList(onTextColorResource);
				else
					this.onTextColor=attr.getColorStateList(attrId);
				break;
			case 9:
				int offTextColorResource=attr.getResourceId(attrId, -1);
				if(offTextColorResource>0)
					this.offTextColor=attr.getResources().getColorStateList(offTextColorResource);
				else
					this.offTextColor=attr.getColorStateList(attrId);
				break;
			case 0:
				// Only attributes present in the XML reach this loop, so width and height stay 0
				// unless they are declared.
				this.width=attr.getDimensionPixelSize(attrId, 34);
				break;
			case 1:
				this.height=attr.getDimensionPixelSize(attrId, 100);
				break;
			}
		}
		attr.recycle();
		
		this.offText=this.offText==null?this.getResources().getString(R.string.slidingtoggle_offtext):this.offText;
		this.onText=this.onText==null?this.getResources().getString(R.string.slidingtoggle_ontext):this.onText;
		
		// No attribute in the loop sets textSize, so it always ends up as 16 here.
		this.textSize=this.textSize==0?DEFAULT_FONTSIZE:this.textSize;
		this.onTextColor=this.onTextColor==null?ColorStateList.valueOf(Color.parseColor("#FF565656")):this.onTextColor;
		this.offTextColor=this.offTextColor==null?ColorStateList.valueOf(Color.parseColor("#FF565656")):this.offTextColor;
		this.onBackgroundRes=this.onBackgroundRes==0?R.drawable.slidingtoggle_bg_on:this.onBackgroundRes;
		this.offBackgroundRes=this.offBackgroundRes==0?R.drawable.slidingtoggle_bg_off:this.offBackgroundRes;
		this.thumbBackgroundRes=this.thumbBackgroundRes==0?R.drawable.slidingtoggle_bg_slider:this.thumbBackgroundRes;
		this.onDisabledBackgroundRes=this.onDisabledBackgroundRes==0?R.drawable.slidingtoggle_bg_on_disable:this.onDisabledBackgroundRes;
		// These two default to 0, so unless the attributes are given, setEnabled(false) leaves the
		// off label and the thumb with their enabled drawables.
		this.offDisabledBackgroundRes=this.offDisabledBackgroundRes==0?0:this.offDisabledBackgroundRes;
		this.thumbDisabledBackgroundRes=this.thumbDisabledBackgroundRes==0?0:this.thumbDisabledBackgroundRes;
		this.width=this.width;
		this.height=this.height;
		this.mode=MODE_TOUCH;
		
		((TextView)findViewById(R.id.slidingtoggle_textViewOn)).setTextSize(this.textSize);
		((TextView)findViewById(R.id.slidingtoggle_textViewOff)).setTextSize(this.textSize);
		
		if(this.onTextColor!=null)
			((TextView)findViewById(R.id.slidingtoggle_textViewOn)).setTextColor(this.onTextColor);
		if(this.offTextColor!=null)
			((TextView)findViewById(R.id.slidingtoggle_textViewOff)).setTextColor(this.offTextColor);
		
		((TextView)findViewById(R.id.slidingtoggle_textViewOn)).setText(this.onText);
		((TextView)findViewById(R.id.slidingtoggle_textViewOff)).setText(this.offText);
		
		((TextView)findViewById(R.id.slidingtoggle_textViewOn)).setBackgroundResource(this.onBackgroundRes);
		((TextView)findViewById(R.id.slidingtoggle_textViewOff)).setBackgroundResource(this.offBackgroundRes);
		((ImageView)findViewById(R.id.slidingtoggle_imageViewThumb)).setBackgroundResource(this.thumbBackgroundRes);
	}
	/** 数据定义 **/
	/**
	 * 控件是否为选中状态
	 */
	boolean checked;
	/**
	 * 控件的切换模式为可以滑动和点击
	 */
	private final static int MODE_TOUCH=2;
	/**
	 * 切换控件选中背景
	 */
	private int onBackgroundRes;
	/**
	 * 切换控件未选中背景
	 */
	private int offBackgroundRes;
	/**
	 * 切换滑块背景
	 */
	private int thumbBackgroundRes;
	/**
	 * 切换控件禁用状态下选中背景
	 */
	private int onDisabledBackgroundRes;
	/**
	 * 切换控件禁用状态下未选中背景
	 */
	private int offDisabledBackgroundRes;
	/**
	 * 切换滑块禁用状态下背景
	 */
	private int thumbDisabledBackgroundRes;
	/**
	 * 切换控件在选中状态下的字体颜色
	 */
	private ColorStateList onTextColor;
	/**
	 * 切换控件在未选中状态下的字体颜色
	 */
	private ColorStateList offTextColor;
	/**
	 * 切换控件在选中状态下的显示文本
	 */
	private String onText;
	/**
	 * 切换控件在未选中状态下的显示文本
	 */
	private String offText;
	/**
	 * 切换控件字体大小
	 */
	private float  textSize;
	/**
	 * 切换控件的宽度
	 */
	private int    width;
	/**
	 * 切换控件的高度
	 */
	private int    height;
	
	 
	/**
	 * 切换滑块的宽度
	 */
	private int thumbWidth;
	
	/**
	 * 切换滑块的高度
	 */
	private int thumbHeight;
	/**
	 * 切换滑块将控件分为两部分后每部分的宽度
	 */
	private int onWidth,offWidth;
	/**
	 * 切换滑块将控件分为两部分后每部分的高度
	 */
	private int onHeight,offHeight;
	/**
	 * 控件的切换模式
	 */
	private int    mode;
	/**
	 * 切换滑块对应的偏移量
	 */
	private int thumbOffset;
	
	/**
	 * 本控件的默认字体大小为16
	 */
	private final static float DEFAULT_FONTSIZE=16f;
	/**
	 * 切换控件发生改变的监听器
	 */
	private OnToggleListener toggleListener;
	/**
	 * 控件的水平滚动视图
	 */
	private HorizontalScrollView scrollView;
	/**
	 * True from an ACTION_DOWN until the next ACTION_UP or ACTION_CANCEL.
	 */
	private boolean dragging=false;
	/**
	 * The scroll position of the unchecked end, equal to width minus thumb width; setSize fills
	 * it, and it is 0 before that.
	 */
	private int maxScroll;
	/**
	 * A release snaps to checked when the scroll position is below this value.
	 */
	private int scrollMidpoint;
	/**
	 * Read at the start of each touch event, before any scrollTo made during that event.
	 */
	private int currentScrollX;
	private int targetScrollX;
	/**
	 * 处理UI更新
	 */
	private Handler handler=new ToggleHandler(this);
	/**
	 * 通知监听器选中状态已改变
	 */
	private void notifyListener(){
		// Reached only from touch handling, and only when checked has just changed.
		if(toggleListener!=null){
			toggleListener.onToggled(checked);
		}
	}
	final void scrollToChecked(boolean checked){
		// smoothScrollTo animates the snap to the left end for checked and to the right end for
		// unchecked.
		if(checked){
			scrollView.smoothScrollTo(0, 0);
		}else{
			scrollView.smoothScrollTo(this.maxScroll,0);
		}
	}
	
	/**
	 * 设置控件的大小
	 * @param width
	 * @param height
	 */
	public final void setSize(int width,int height){
		// Returns early when the size is unchanged and the thumb geometry has already been
		// computed; a size read from attributes alone has no geometry yet.
		if(thumbWidth==0||this.height!=height||this.width!=width){
			// For width 100 and height 40 this gives two 50-wide halves, a 55-wide thumb,
			// thumbOffset 27, a sliding strip 50+50+55-10 = 145 wide, maxScroll 45 and a midpoint
			// of 22.
			this.height=height;
			this.width=width;
			this.setLayoutParams(new ViewGroup.LayoutParams(this.width, this.height));
			onHeight=offHeight=thumbHeight=this.height;
			onWidth=offWidth=this.width/2;
			thumbWidth=onWidth+5;
			thumbOffset=thumbWidth/2;
			
			((TextView)findViewById(R.id.slidingtoggle_textViewOn)).setLayoutParams(new LinearLayout.LayoutParams(onWidth, onHeight));
			((TextView)findViewById(R.id.slidingtoggle_textViewOff)).setLayoutParams(new LinearLayout.LayoutParams(offWidth, offHeight));
			((RelativeLayout)findViewById(R.id.slidingtoggle_relativeLayoutThumb)).setLayoutParams(new LayoutParams(onWidth+offWidth+thumbWidth-10, -1));
			ImageView iv=(ImageView)findViewById(R.id.slidingtoggle_imageViewThumb);
			RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
			param.addRule(RelativeLayout.CENTER_IN_PARENT);
			iv.setLayoutParams(param);
			
			maxScroll=this.width-thumbWidth;
			scrollMidpoint=maxScroll/2;
			
			// Queued on the scroll view, so the runnable runs on the UI thread after this call
			// returns.
			scrollView.post(new SizeChangeRunnable(this));
		}
	}
	
	public final void setToggleListener(OnToggleListener toggleListener){
		this.toggleListener=toggleListener;
	}
	public final void setChecked(boolean checked){
		// The field changes at once while the visual update is posted through the handler; this
		// path does not call notifyListener.
		this.checked=checked;
		handler.post(new CheckedChangeRunnable(this));
	}
	public final boolean isChecked() {
		return checked;
	}

	
	
	
	
	
	
	

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A disabled toggle returns true for every event, so the scroll view never receives them
		// and cannot be dragged.
		if (isEnabled()) {
			boolean consumed = false;
			int x=(int) event.getX();
			int y=(int) event.getY();
			currentScrollX = scrollView.getScrollX();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// dragging is set even when the touch causes no jump, so later moves and the
				// release are still handled.
				if (!dragging) {
					dragging = true;
					// At the checked end, a touch left of maxScroll jumps the strip toward the
					// finger: with maxScroll 45 and thumbOffset 27, x 40 gives 32, and x 10 gives
					// 62, capped to 45.
					if (currentScrollX == 0) {
						if (x < maxScroll) {
							targetScrollX = maxScroll + thumbOffset - x;
							targetScrollX = (targetScrollX > maxScroll) ? maxScroll : targetScrollX;
							scrollView.scrollTo(targetScrollX, 0);
							consumed = true;
						} 
					} else {
						// At any other position, a touch right of maxScroll jumps from the right:
						// with a 100-wide scroll view and thumbOffset 27, x 60 gives 13, and x 90
						// gives -17, which is raised to 0.
						if (x > maxScroll) {
							targetScrollX = scrollView.getWidth() - x - thumbOffset;
							targetScrollX = (targetScrollX < 0) ? 0 : targetScrollX;
							scrollView.scrollTo(targetScrollX, 0);
							consumed = true;
						}
					}

				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (dragging) {
					dragging = false;
					consumed = true;
					// The state comes from the position read at the start of this event: with a
					// midpoint of 22, a scroll of 10 means checked and 30 means unchecked.
					boolean newChecked = currentScrollX < scrollMidpoint;
					if (checked != newChecked) {
						checked = newChecked;
						notifyListener();
					}
					scrollToChecked(checked);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Leaving the view's bounds snaps early in the same way, but dragging stays true,
				// so the later release snaps again and notifies only if the state changes once
				// more.
				if (dragging && (x < 0 || x > width || y < 0 || y > height)) {
					consumed = true;
					boolean newChecked = currentScrollX < scrollMidpoint;
					if (checked != newChecked) {
						checked = newChecked;
						notifyListener();
					}
					scrollToChecked(checked);
				}
				break;
			}
			// While dragging, an unconsumed event returns false so the HorizontalScrollView
			// handles it and follows the finger; every other event is swallowed.
			return !dragging || consumed;
		} return true;
	}
	@Override
	public void setEnabled(boolean enabled) {
		// Acts only on a real change, giving each part its enabled or disabled drawable; an ID of
		// 0 leaves that part's current background, and text colours are not touched.
		if (isEnabled() != enabled) {
			super.setEnabled(enabled);
			if (enabled) {
				if (onBackgroundRes != 0)
					((TextView) findViewById(R.id.slidingtoggle_textViewOn)).setBackgroundResource(onBackgroundRes);
				if (offBackgroundRes != 0)
					((TextView) findViewById(R.id.slidingtoggle_textViewOff)).setBackgroundResource(offBackgroundRes);
				if (thumbBackgroundRes != 0)
					((ImageView) findViewById(R.id.slidingtoggle_imageViewThumb)).setBackgroundResource(thumbBackgroundRes);
			} else {
				if (onDisabledBackgroundRes != 0)
					((TextView) findViewById(R.id.slidingtoggle_textViewOn)).setBackgroundResource(onDisabledBackgroundRes);
				if (offDisabledBackgroundRes != 0)
					((TextView) findViewById(R.id.slidingtoggle_textViewOff)).setBackgroundResource(offDisabledBackgroundRes);
				if (thumbDisabledBackgroundRes != 0)
					((ImageView) findViewById(R.id.slidingtoggle_imageViewThumb)).setBackgroundResource(thumbDisabledBackgroundRes);
			}
		}

	}
}
