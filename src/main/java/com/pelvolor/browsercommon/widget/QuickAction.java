/*
 * Builds a bubble popup of tappable icon-and-label items and places it at an anchor view or at a
 * screen point. addItem inflates each QuickActionItem into itemContainer in call order and records
 * whether the compact look is wanted. Each show call then groups those flat items into horizontal
 * LinearLayout rows, measures the result, and sets the content view's left margin from the target
 * x. It then chooses showAbove or showBelow by comparing the space above the target with the
 * measured popup height. Display itself comes from the BubbleDialog base, whose context,
 * contentView, popupView and screenWidth fields this class reads; items are meant to be added
 * before show.
 */
package com.pelvolor.browsercommon.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public final class QuickAction extends BubbleDialog {

	/**
	 * The flag picks which slider layout becomes the content, and that layout must hold a view
	 * with id item_container, since every later step adds to or measures itemContainer.
	 */
	public QuickAction(Context context, boolean altLayout){
		super(context);
		resources=context.getResources();
		inflater=LayoutInflater.from(context);
		View view=inflateContent(altLayout?R.layout.quckaction_slider_2:R.layout.quckaction_slider);
		itemContainer=(ViewGroup)view.findViewById(R.id.item_container);
		itemCount=0;
	}
	public QuickAction(Context context) {
		this(context, false);
	}

	
	/** 定义 **/
	/**
	 * 布局集合
	 */
	private ViewGroup itemContainer;
	/**
	 * QuickActionItem的数量
	 */
	private int itemCount;
	/**
	 * Cached so the resource-ID overload of addItem can resolve icons and labels.
	 */
	private Resources resources;
	private LayoutInflater inflater;
	/**
	 * 是否使用Compact布局
	 */
	private boolean compact = false;
	
	/**
	 * 编排Items的布局，如果compact==true表示使用Compact布局
	 * @param xPos
	 */
	private void arrangeItems(int xPos) {
		// Compact mode fills rows of four however many items there are, while arrangeRows never
		// builds more than two rows.
		if (compact) {
			Context context = this.context;
			final int p1 = DisplayUtil.dpToPx(5);
			int childCount = itemContainer.getChildCount();
			if (childCount > 0) {
				// Only flat items are grouped; after the first show the children are already rows,
				// so a repeated show skips this block instead of nesting rows inside rows.
				if (itemContainer.getChildAt(0) instanceof QuickActionItem) {
					LinearLayout.LayoutParams itemContainerLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					itemContainerLinearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
					LinearLayout l=new LinearLayout(context);
					l.setPadding(p1, p1, p1, p1);
					l.setLayoutParams(itemContainerLinearLayoutParams);
					List<LinearLayout> itemRows = new ArrayList<LinearLayout>(8);
					itemRows.add(l);
					// The loop always takes child 0 because each removal shifts the rest left. A
					// new row starts after every 4th item that is not the last, so 8 items give
					// rows of 4 and 4.
					for (int i = 1; i <= childCount; i++) {
						View view = itemContainer.getChildAt(0);
						itemContainer.removeViewAt(0);
						l.addView(view);
						if (i % 4 == 0 && i < childCount) {
							l = new LinearLayout(context);
							l.setPadding(p1, p1, p1, p1);
							l.setLayoutParams(itemContainerLinearLayoutParams);
							itemRows.add(l);
						}
					}
					for (LinearLayout layout : itemRows) {
						itemContainer.addView(layout);
					}
				}
			}
			itemContainer.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			int itemContainerWidth = itemContainer.getMeasuredWidth();
			RelativeLayout.LayoutParams imageSourceLayoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
			// Aims to centre the container on xPos: xPos 300 with a width of 200 gives 200, which
			// is then raised to the current left margin if it is lower.
			int leftMargin = xPos - itemContainerWidth + itemContainerWidth / 2;
			if (leftMargin < imageSourceLayoutParams.leftMargin) {
				leftMargin = imageSourceLayoutParams.leftMargin;
			}
			// When the right half would pass the screen edge, the margin is pulled left by the
			// overflow plus another 15 pixels: xPos 300, width 200 and screenWidth 360 overflow by
			// 40, so 200 becomes 145.
			if (screenWidth >= (itemContainerWidth / 2 + xPos)) {
				imageSourceLayoutParams.leftMargin = leftMargin;
			} else {
				imageSourceLayoutParams.leftMargin = leftMargin - (itemContainerWidth / 2 + xPos - screenWidth) - 15;
			}
		} else {
			arrangeRows(xPos);
		}
	}
	
	/**
	 * 编排Row的布局
	 * @param xPos
	 */
	private void arrangeRows(int xPos) {
		Context context = this.context;
		final int p = DisplayUtil.dpToPx(5);
		int childCount = itemContainer.getChildCount();
		if (childCount > 0) {
			if (itemContainer.getChildAt(0) instanceof QuickActionItem) {
				LinearLayout.LayoutParams itemContainerLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				itemContainerLinearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				// Up to four items stay in one row; five or six split as three plus the rest (5
				// gives 3+2); seven or more put four in the first row and all remaining items in
				// the second, so nine gives 4+5.
				if(childCount<=4) {
					LinearLayout l=new LinearLayout(context);
					l.setPadding(p, p, p, p);
					l.setLayoutParams(itemContainerLinearLayoutParams);
					for (int i = 0; i < childCount; i++) {
						// Index 0 is always taken because each removal shifts the remaining
						// children left.
						View child = itemContainer.getChildAt(0);
						itemContainer.removeViewAt(0);
						l.addView(child);
					}
					itemContainer.addView(l);
			}else if(childCount>=5&&childCount<=6){
						LinearLayout l=new LinearLayout(context);
						l.setPadding(p, p, p, p);
						l.setLayoutParams(itemContainerLinearLayoutParams);
						for(int i=0;i<3;i++){
							View child=itemContainer.getChildAt(0);
							itemContainer.removeViewAt(0);
							l.addView(child);
						}
						LinearLayout l2=new LinearLayout(context);
						// The second row gets no top padding, so the gap between the rows is only
						// the first row's bottom padding.
						l2.setPadding(p, 0, p, p);
						l2.setLayoutParams(itemContainerLinearLayoutParams);
						for(int i=0;i<childCount-3;i++){
							View child=itemContainer.getChildAt(0);
							itemContainer.removeViewAt(0);
							l2.addView(child);
						}
						itemContainer.addView(l);
						itemContainer.addView(l2);
					}else{
						LinearLayout l=new LinearLayout(context);
						l.setPadding(p, p, p, p);
						l.setLayoutParams(itemContainerLinearLayoutParams);
						for(int i=0;i<4;i++){
							View child=itemContainer.getChildAt(0);
							itemContainer.removeViewAt(0);
							l.addView(child);
						}
						LinearLayout l2=new LinearLayout(context);
						l2.setPadding(p, 0, p, p);
						l2.setLayoutParams(itemContainerLinearLayoutParams);
						for(int i=0;i<childCount-4;i++){
							View child=itemContainer.getChildAt(0);
							itemContainer.removeViewAt(0);
							l2.addView(child);
						}
						itemContainer.addView(l);
						itemContainer.addView(l2);
					}
		}
	}
	// The same centring and right-edge correction as in the compact branch, applied to the grouped
	// container.
	itemContainer.measure(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	int itemContainerWidth = itemContainer.getMeasuredWidth();
	RelativeLayout.LayoutParams imageSourceLayoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
	int lm2=xPos-itemContainerWidth+itemContainerWidth/2;
	if(lm2<imageSourceLayoutParams.leftMargin){
		lm2=imageSourceLayoutParams.leftMargin;
	}
	if(screenWidth>=itemContainerWidth/2+xPos){
		imageSourceLayoutParams.leftMargin=lm2;
	}else{
		imageSourceLayoutParams.leftMargin=lm2-(itemContainerWidth/2+xPos-screenWidth)-15;
	}
	}
	/**
	 * 通过资源ID添加Item
	 * @param icon
	 * @param text
	 * @param clickListener
	 * @return
	 */
	public final View addItem(int icon, int text,
			View.OnClickListener clickListener) {
		// Both resource IDs are resolved through the cached Resources, and this overload always
		// asks for the non-compact layout.
		return addItem(resources.getDrawable(icon), resources.getText(text).toString(),
				clickListener,false);
	}
		/**
		 * 添加QuickAction的Item到itemContainer中
		 * @param icon
		 * @param text
		 * @param clickListener
		 * @param compact 是否使用compact布局
		 * @return
		 */
		public final View addItem(final Drawable icon,final String text,
				final View.OnClickListener clickListener,final boolean compact) {
			// The flag is kept on the instance, so whichever addItem call comes last decides how
			// arrangeItems groups every item at show time.
			this.compact=compact;
			QuickActionItem qItem=null;
			if(this.compact){
				// Passing itemContainer with attachToRoot false gives the item layout params
				// suited to that container without adding it; the addView below appends it.
				qItem=(QuickActionItem)inflater.inflate(R.layout.quickaction_item_2, itemContainer,false);
			}else{
				qItem=(QuickActionItem)inflater.inflate(R.layout.quickaction_item_1, itemContainer,false);
			}
			qItem.setIcon(icon);
			if(this.compact){
				// Compact items get the dark label and the others the white one.
				qItem.setDarkText(text);
			}else{
				qItem.setText(text);
			}
			qItem.setOnClickListener(clickListener);
			qItem.setBackgroundResource(R.drawable.quickaction_bg_item);
			int index=itemContainer.getChildCount();
			itemContainer.addView(qItem, index);
			itemCount++;
			return qItem;
		}
			
		

		@Override
		public final void show(View anchor) {
			// getLocationOnScreen gives screen coordinates, so the bubble's x is the anchor's
			// horizontal centre on screen.
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
			int xPos = anchorRect.centerX();
			// Items are arranged before the popup is measured, so the measured height covers the
			// final rows.
			arrangeItems(xPos);
			popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			popupView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int requiredHeight = popupView.getMeasuredHeight();
			// The popup goes above when the space between the anchor top and getTopInset exceeds
			// its height: top 500, inset 50 and height 300 leave 450, so it is shown at y 200;
			// otherwise it goes below at the anchor bottom.
			if ((anchorRect.top - getTopInset(anchor)) > requiredHeight) {
				showAbove(anchor, xPos, anchorRect.top - requiredHeight);
			} else {
				showBelow(anchor, xPos, anchorRect.bottom);
			}
		}
			@Override
			public final void show(View parent, int x, int y) {
				// Same flow as the anchor variant, but x and y are used as given: y is the bottom
				// edge of an above placement and the top edge of a below one.
				arrangeItems(x);
				popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				popupView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				int requiredHeight = popupView.getMeasuredHeight();
				if ((y - getTopInset(parent)) > requiredHeight) {
					showAbove(parent, x, y - requiredHeight);
				} else {
					showBelow(parent, x, y);
				}
				
			}
}
