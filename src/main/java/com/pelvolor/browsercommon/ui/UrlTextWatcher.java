/*
 * Re-checks the URL bar after every text edit. Only afterTextChanged acts, so each check sees the
 * text as it stands after the change.
 */
package com.pelvolor.browsercommon.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class UrlTextWatcher implements TextWatcher {
	final UrlBar urlBar;

	UrlTextWatcher(UrlBar urlBar) {
		this.urlBar = urlBar;
	}

	public final void afterTextChanged(Editable s) {
		this.urlBar.checkUrl();
	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {

	}
}
