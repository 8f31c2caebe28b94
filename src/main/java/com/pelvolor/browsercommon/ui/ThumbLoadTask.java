package com.pelvolor.browsercommon.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.TabView;
import com.pelvolor.browsercommon.util.Logger;

/**
 * Builds tab screenshots off the UI thread (WebViewTab reads its WebView on the UI thread) into its
 * own array, then hands that array to the adapter on completion.
 */
final class ThumbLoadTask extends AsyncTask {
	Bitmap[] thumbs;
	final WindowThumbAdapter adapter;
	
	ThumbLoadTask(WindowThumbAdapter adapter) {
		this.thumbs = new Bitmap[8];
		this.adapter = adapter;
	}


	protected final Object doInBackground(Object... params) {
		TabControl tabControl = TabControl.getInstance();
		if (tabControl != null) {
			int count = tabControl.getTabCount();
			
			// Stops early when cancelled. Indices past the array's 8 slots end the loop rather
			// than overrun it.
			for (int i = 0; i < count && !isCancelled(); i++) {
				TabView tab = tabControl.getTab(i);
				if (tab != null) {
					Bitmap bitmap = tab.getScreenshot();

					if (this.thumbs == null || i >= this.thumbs.length) {
						break;
					} else {
						this.thumbs[i] = bitmap;
					}
				}
			}
		}
		return this.thumbs;
	}

	protected final void onCancelled() {
		Logger.debug("ToolBar","=============ToolBar.onCancelled");
		
		// Clearing loadTask lets loadThumbs create a fresh task, since a finished or cancelled
		// AsyncTask cannot run again.
		adapter.loadTask = null;
	}

	protected final void onPostExecute(Object result) {
		Bitmap[] tmpThumbs = (Bitmap[]) result;
		Logger.debug("ToolBar","=============ToolBar.onPostExecute");
	
		adapter.thumbs = tmpThumbs;
		adapter.notifyDataSetChanged();
		adapter.loadTask = null;
	}
}
