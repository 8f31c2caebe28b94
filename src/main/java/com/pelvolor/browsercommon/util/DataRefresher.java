package com.pelvolor.browsercommon.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * After the database is built or upgraded, copies the preset quick-access icons from
 * assets/quickbookmarks/ to files/quickbookmarks/, where the preset urllinks rows point.
 */
public final class DataRefresher {

	public static void refresh(Context context) {
		File dir = new File(context.getFilesDir(), "quickbookmarks");
		dir.mkdirs();
		AssetManager assets = context.getAssets();
		try {
			for (String name : assets.list("quickbookmarks")) {
				InputStream in = assets.open("quickbookmarks/" + name);
				FileOutputStream out = new FileOutputStream(new File(dir, name));
				try {
					FileUtils.copy(in, out);
				} finally {
					in.close();
					out.close();
				}
			}
		} catch (IOException e) {
			Logger.error("DataRefresher", "refresh", e);
		}
	}
}
