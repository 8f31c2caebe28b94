package com.pelvolor.browsercommon.util;

import android.content.ActivityNotFoundException;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod whose tapped link may have no app to open it: that tap is logged and
 * dropped instead of crashing.
 */
public class SafeLinkMovementMethod extends LinkMovementMethod {

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		try {
			return super.onTouchEvent(widget, buffer, event);
		} catch (ActivityNotFoundException e) {
			Logger.warn("SafeLinkMovementMethod", "no activity for link", e);
			return true;
		}
	}
}
