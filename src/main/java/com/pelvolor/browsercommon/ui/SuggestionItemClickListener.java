/*
 * When a suggestion row is chosen, copies that row's URL into the URL bar input and navigates
 * through goToTypedUrl. It passes the row's bookmark id, which is -1 when the adapter cannot read
 * the row.
 */
package com.pelvolor.browsercommon.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

final class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
	final UrlBar urlBar;
	private final UrlSuggestionAdapter suggestions;

	SuggestionItemClickListener(UrlBar urlBar,
			UrlSuggestionAdapter suggestions) {
		this.urlBar = urlBar;
		this.suggestions = suggestions;
	}

	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (!TextUtils.isEmpty(urlBar.urlInput.getText())) {

		}
		urlBar.urlInput.setText(suggestions.getUrl(position));
		urlBar.goToTypedUrl(suggestions.getBookmarkId(position));
	}
}
