/*
 * Sets the wallpaper from an image url. The click closes the menu and starts a thread, and that
 * thread streams the image straight into WallpaperManager.
 */
package com.pelvolor.browsercommon;

import android.app.WallpaperManager;
import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

import java.io.InputStream;
import java.net.URL;

/**
 * Context menu item of an image: downloads it in the background and makes it the wallpaper.
 */
final class SetWallpaperListener implements View.OnClickListener, Runnable {
	final WebViewTab tab;
	private final String imageUrl;

	SetWallpaperListener(WebViewTab tab, String imageUrl) {
		this.tab = tab;
		this.imageUrl = imageUrl;
	}

	@Override
	public final void onClick(View v) {
		tab.dismissContextMenu();
		// The download runs on its own thread because Android forbids network access on the UI
		// thread.
		new Thread(this).start();
	}

	@Override
	public final void run() {
		try {
			InputStream in = new URL(imageUrl).openStream();
			try {
				WallpaperManager.getInstance(tab.activity).setStream(in);
			} finally {
				// The stream is closed in finally, so it is released even when setStream fails.
				in.close();
			}
		} catch (Exception e) {
			// Any failure, whether url, network or wallpaper, is only logged, and the user sees no
			// message.
			Logger.error("WebViewTab", "set wallpaper", e);
		}
	}
}
