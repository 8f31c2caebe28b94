package com.pelvolor.browsercommon.settings;

/**
 * Size in bytes of what the app cache already holds.
 */
public interface CacheSizeSource {
	long getSize();
}
