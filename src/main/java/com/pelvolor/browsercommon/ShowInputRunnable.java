package com.pelvolor.browsercommon;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Brings up the keyboard for the name field once its dialog is on screen.
 */
final class ShowInputRunnable implements Runnable {
	final FileActivity activity;

	ShowInputRunnable(FileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.nameInput.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.nameInput, InputMethodManager.SHOW_IMPLICIT);
	}
}
