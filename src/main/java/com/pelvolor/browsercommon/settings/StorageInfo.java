package com.pelvolor.browsercommon.settings;

/**
 * Size of the file system that holds the app cache.
 */
public interface StorageInfo {
	long getTotalBytes();

	long getAvailableBytes();
}
