package com.pelvolor.browsercommon;

import android.graphics.Bitmap;
import android.webkit.WebIconDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Asks WebIconDatabase for page icons, keeps the ones received and passes each on to the
 * registered listeners.
 */
final class IconListenerSet implements WebIconDatabase.IconListener {
	private final HashMap<String, Bitmap> icons = new HashMap<String, Bitmap>();
	private final List<WebIconDatabase.IconListener> listeners = new ArrayList<WebIconDatabase.IconListener>();

	void addObserver(WebIconDatabase.IconListener listener) {
		listeners.add(listener);
	}

	void removeObserver(WebIconDatabase.IconListener listener) {
		listeners.remove(listener);
	}

	void removeListener(WebIconDatabase.IconListener listener) { removeObserver(listener); }

	/**
	 * An icon not received yet is requested once and null returned; its listeners hear of it
	 * when it arrives.
	 */
	Bitmap getIcon(String url) {
		if (!icons.containsKey(url)) {
			icons.put(url, null);
			WebIconDatabase.getInstance().requestIconForPageUrl(url, this);
		}
		return icons.get(url);
	}

	@Override
	public void onReceivedIcon(String url, Bitmap icon) {
		icons.put(url, icon);
		for (WebIconDatabase.IconListener listener : listeners) {
			listener.onReceivedIcon(url, icon);
		}
	}
}
