/*
 * Routes header-bar clicks to the listeners the header bar holds. A tap on the left button or its
 * surrounding frame is forwarded as a click on the left button, and the same goes for the right.
 * Other views are ignored, as is a side with no listener set.
 */
package com.pelvolor.browsercommon.ui;

import android.view.View;

import com.pelvolor.browsercn.R;

final class HeaderClickListener implements View.OnClickListener {
	final HeaderBar headerBar;
	HeaderClickListener(HeaderBar headerBar) {
		this.headerBar = headerBar;
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left_frame:
		case R.id.btn_left:
			if (headerBar.leftClickListener != null) {
				headerBar.leftClickListener.onClick(headerBar.leftButton);
			}
			break;
		case R.id.btn_right_frame:
		case R.id.btn_right:
			if (headerBar.rightClickListener != null) {
				headerBar.rightClickListener.onClick(headerBar.rightButton);
			}
			break;
		default:
			break;
		}
	}
}
