package com.pelvolor.browsercommon.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.util.FileUtils;
import com.pelvolor.browsercommon.util.Logger;

import java.io.FileOutputStream;

/**
 * Downloads the current engine's icon into a private file, then puts it on the button on the UI
 * thread. Any failure is logged and leaves the button unchanged.
 */
final class IconSaveTask extends Thread {
	private final ImageButton button;

	IconSaveTask(ImageButton button) {
		this.button = button;
	}

	@Override
	public final void run() {
		try {
			FileOutputStream output = BrowserApp.app.getApplicationContext().openFileOutput(SearchEngines.currentEngine.iconFileName,Context.MODE_PRIVATE);
			if (FileUtils.downloadTo(SearchEngines.currentEngine.iconUrl, output)) {
				final Drawable icon = SearchEngines.loadEngineIcon(SearchEngines.currentEngine);
				button.post(new Runnable() {
					public void run() {
						SearchEngines.setButtonDrawable(button, icon);
					}
				});
			}
		} catch (Exception e) {
			Logger.error("NSSearchEngine", "changeSearchBtnImage", e);
		}

	}
}
