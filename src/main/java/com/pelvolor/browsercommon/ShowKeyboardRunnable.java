package com.pelvolor.browsercommon;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Brings up the soft keyboard for the folder name once the dialog is showing.
 */
final class ShowKeyboardRunnable implements Runnable {
	final BookmarksActivity activity;

	ShowKeyboardRunnable(BookmarksActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.folderNameEdit, 0);
	}
}
