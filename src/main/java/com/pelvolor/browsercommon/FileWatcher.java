package com.pelvolor.browsercommon;

import android.os.FileObserver;

/**
 * Watches the shown folder while the file manager is paused; a change there makes it reload the
 * folder on resume.
 */
final class FileWatcher extends FileObserver {
	final FileActivity activity;

	FileWatcher(FileActivity activity, String path) {
		super(path, CREATE | DELETE | MOVED_FROM | MOVED_TO | CLOSE_WRITE);
		this.activity = activity;
	}

	@Override
	public void onEvent(int event, String path) {
		activity.refreshPending = true;
	}
}
