package com.pelvolor.browsercommon.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The toolbar's menu: a row of page titles over the items of the selected page.
 */
public final class MenuPopup extends BubbleDialog implements View.OnClickListener {
	private final LinearLayout titleRow;
	private final LinearLayout itemRow;
	private QuickActionItem[][] pages = new QuickActionItem[0][];
	private int page;

	public MenuPopup(Context context) {
		super(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		titleRow = new LinearLayout(context);
		itemRow = new LinearLayout(context);
		itemRow.setOrientation(LinearLayout.VERTICAL);
		content.addView(titleRow, new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		content.addView(itemRow, new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(content);
	}

	public final void setTitles(CharSequence[] titles) {
		titleRow.removeAllViews();
		pages = new QuickActionItem[titles.length][];
		for (int i = 0; i < titles.length; i++) {
			TextView title = new TextView(context);
			title.setText(titles[i]);
			title.setGravity(Gravity.CENTER);
			title.setTag(Integer.valueOf(i));
			title.setOnClickListener(this);
			titleRow.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public final void setItems(int index, QuickActionItem[] items) {
		pages[index] = items;
	}

	/**
	 * Shows the selected page's items in rows as QuickAction arranges them: up to 4 in one row,
	 * 5 or 6 in rows of 3, more in rows of 4.
	 */
	public final void updateItems() {
		itemRow.removeAllViews();
		for (int i = 0; i < titleRow.getChildCount(); i++) {
			((TextView) titleRow.getChildAt(i)).setTextColor(i == page ? Color.WHITE : Color.GRAY);
		}
		if (page < pages.length && pages[page] != null) {
			int count = pages[page].length;
			int perRow = count <= 4 ? count : (count <= 6 ? 3 : 4);
			LinearLayout row = null;
			for (int i = 0; i < count; i++) {
				QuickActionItem item = pages[page][i];
				if (item.getParent() != null) {
					((ViewGroup) item.getParent()).removeView(item);
				}
				if (i % perRow == 0) {
					row = new LinearLayout(context);
					itemRow.addView(row, new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			}
		}
	}

	/**
	 * Shows the rebuilt menu again after the screen changed (ToolBar.toggleMenu): a new popup has
	 * no anchor, so it sits at the bottom of the activity's window.
	 */
	public final void refresh() {
		View root = ((Activity) context).getWindow().getDecorView();
		show(root, screenWidth / 2, root.getHeight());
	}

	@Override
	public final void show(View anchor) {
		updateItems();
		super.show(anchor);
	}

	/**
	 * A page title was clicked.
	 */
	@Override
	public final void onClick(View v) {
		page = ((Integer) v.getTag()).intValue();
		updateItems();
	}

	public final void release() {
		dismiss();
		itemRow.removeAllViews();
		pages = new QuickActionItem[0][];
	}
}
