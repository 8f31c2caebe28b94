package com.pelvolor.browsercommon.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

/**
 * A popup bubble over the browser: the base of QuickAction, the window manager and the page's
 * security bubbles. The content sits in popupView, a RelativeLayout, so subclasses can place it
 * by its margins.
 */
public class BubbleDialog {

	protected Context context;
	protected RelativeLayout popupView;
	protected View contentView;
	protected int screenWidth;
	private PopupWindow window;

	public BubbleDialog(Context context) {
		this.context = context;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		popupView = new RelativeLayout(context);
		window = new PopupWindow(context);
		window.setContentView(popupView);
		window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		setCancelable(true);
	}

	/**
	 * Makes this an information bubble: it takes no key focus, so the page keeps it.
	 */
	public final void setup() {
		window.setFocusable(false);
	}

	/**
	 * A cancelable bubble is dismissed by a touch outside it.
	 */
	public final void setCancelable(boolean cancelable) {
		window.setOutsideTouchable(cancelable);
		window.setBackgroundDrawable(cancelable ? new ColorDrawable(0) : null);
	}

	/**
	 * A compact bubble is as wide as its content, a wide one spans the screen.
	 */
	public final void setCompact(boolean compact) {
		window.setWidth(compact ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public final void setContentView(View view) {
		contentView = view;
		popupView.removeAllViews();
		popupView.addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	protected final View inflateContent(int layoutId) {
		View view = LayoutInflater.from(context).inflate(layoutId, popupView, false);
		setContentView(view);
		return view;
	}

	public final View setContentView(int layoutId) {
		return inflateContent(layoutId);
	}

	public final void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		window.setOnDismissListener(listener);
	}

	public final boolean isShowing() {
		return window.isShowing();
	}

	public final void dismiss() {
		if (window.isShowing()) {
			window.dismiss();
		}
	}

	/**
	 * The top of the window's visible area, below the status bar.
	 */
	protected final int getTopInset(View anchor) {
		Rect frame = new Rect();
		anchor.getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	/**
	 * Shows the bubble with its top at y; xPos is where it points.
	 */
	protected final void showAbove(View anchor, int xPos, int y) {
		showAt(anchor, 0, y);
	}

	/**
	 * Shows the bubble with its top at y, below the anchor; xPos is where it points.
	 */
	protected final void showBelow(View anchor, int xPos, int y) {
		showAt(anchor, 0, y);
	}

	/**
	 * Above the anchor when there is room for the bubble there, else below it.
	 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		popupView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		if (location[1] - getTopInset(anchor) > popupView.getMeasuredHeight()) {
			show(anchor, location[0] + anchor.getWidth() / 2, location[1]);
		} else {
			showBelow(anchor, location[0] + anchor.getWidth() / 2, location[1] + anchor.getHeight());
		}
	}

	/**
	 * Above screen point (x, y) when there is room for the bubble there, else below it.
	 */
	public void show(View parent, int x, int y) {
		popupView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int height = popupView.getMeasuredHeight();
		if (y - getTopInset(parent) > height) {
			showAbove(parent, x, y - height);
		} else {
			showBelow(parent, x, y);
		}
	}

	/**
	 * Shows the bubble in the middle of the activity's window.
	 */
	public void show() {
		View root = ((Activity) context).getWindow().getDecorView();
		if (window.isShowing()) {
			window.update(root, 0, 0, -1, -1);
		} else {
			window.showAtLocation(root, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * Shows the bubble at screen point (x, y) of the anchor's window.
	 */
	public final void showAt(View anchor, int x, int y) {
		if (window.isShowing()) {
			window.update(x, y, -1, -1);
		} else {
			window.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, x, y);
		}
	}

	/**
	 * Shows the bubble hanging from the anchor.
	 */
	public final void setAnchor(View anchor) {
		if (window.isShowing()) {
			window.update(anchor, -1, -1);
		} else {
			window.showAsDropDown(anchor);
		}
	}
}
