package com.pelvolor.browsercommon;

import java.io.File;
import java.io.FileFilter;

/**
 * Leaves hidden files and folders out of the file manager; names starting with "." cannot be made
 * there either.
 */
final class HiddenFileFilter implements FileFilter {
	final FileActivity activity;

	HiddenFileFilter(FileActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(File file) {
		return !file.isHidden();
	}
}
