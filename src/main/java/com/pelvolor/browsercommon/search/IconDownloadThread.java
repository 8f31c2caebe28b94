/*
 * Background thread that downloads the icon of each engine in a list into the app's private files.
 * SearchEngines.showPopup starts it for engines with no stored icon and cancels a running one
 * before starting another. cancel and isRunning work through volatile flags that are polled
 * between downloads.
 */
package com.pelvolor.browsercommon.search;

import android.content.Context;

import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.bookmark.SearchEngineInfo;
import com.pelvolor.browsercommon.util.FileUtils;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.settings.BrowserSettings;

import java.io.FileOutputStream;
import java.util.List;

final class IconDownloadThread extends Thread {
	final SearchEngines sSearches;
	private volatile boolean canceled = false, running = false;
	List engines;

	public IconDownloadThread(SearchEngines sEngines,List engines) {
		super();
		sSearches = sEngines;
		this.engines = engines;
	}

	public final void cancel() {
		canceled = true;
	}

	public final boolean isRunning() {
		return running;
	}

	@Override
	public final void run() {
		running = true;
		// Because the flag is cleared on entry, a cancel() made before run begins has no effect.
		canceled = false;
		int version = BrowserSettings.getInstance().getSearchCateVersion();

		for (int i = 0, count = engines.size(); i < count; i++) {
			if (canceled) {
				running = false;
				return;
			}
			SearchEngineInfo engine = (SearchEngineInfo) engines.get(i);
			// The file name is engine name, underscore, category version and .png, so name web
			// with version 3 gives web_3.png.
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append(engine.name);
			sBuilder.append("_");
			sBuilder.append(version);
			sBuilder.append(".png");

			try {
				FileOutputStream output = BrowserApp.app.getApplicationContext().openFileOutput(sBuilder.toString(), Context.MODE_PRIVATE);
				if (output != null && FileUtils.downloadTo(engine.iconUrl,output)) {
					Logger.info("NSSearchEngine","DownloadEngineIconTask Success");
				} else {
					Logger.info("NSSearchEngine", "DownloadEngineIconTask Fail");
				}
			} catch (Exception e) {
				Logger.error("NSSearchEngine", "DownloadEngineIconTask", e);
			}
			// The flag is checked again after each download, so a cancel stops before the next
			// engine but does not interrupt one in progress.
			if (canceled) {
				running = false;
				return;
			}

		}
		running = false;
		canceled = true;

	}
}
