package com.pelvolor.browsercommon;

import java.io.File;
import java.util.Comparator;

/**
 * Folders first, then files, each by name regardless of case.
 */
final class FileSortComparator implements Comparator<File> {
	final FileActivity activity;

	FileSortComparator(FileActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(File a, File b) {
		if (a.isDirectory() != b.isDirectory()) {
			return a.isDirectory() ? -1 : 1;
		}
		return a.getName().compareToIgnoreCase(b.getName());
	}
}
