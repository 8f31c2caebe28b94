package com.pelvolor.browsercommon.settings;

import android.os.StatFs;

/**
 * StorageInfo of the file system under the app cache directory.
 */
public final class AppCacheSource implements StorageInfo {
	private final StatFs statFs;

	public AppCacheSource(String path) {
		statFs = new StatFs(path);
	}

	@Override
	public long getTotalBytes() {
		return statFs.getTotalBytes();
	}

	@Override
	public long getAvailableBytes() {
		return statFs.getAvailableBytes();
	}
}
