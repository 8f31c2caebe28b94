package com.pelvolor.browsercommon;

import android.text.Editable;
import android.text.TextWatcher;

import com.pelvolor.browsercn.R;

/**
 * Marks the name field while it holds a character that file names cannot carry.
 */
final class NameTextWatcher implements TextWatcher {
	final FileActivity activity;

	NameTextWatcher(FileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.nameInput.setError(FileActivity.isValidFileName(s.toString()) ? null
				: activity.getText(R.string.fm_errmsg_invalid_name));
	}
}
