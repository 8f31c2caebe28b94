/*
 * Handles a click on one engine in the search popup. It marks only that engine's view as selected
 * and puts the engine's icon on the toolbar button. It then stores the engine as default through
 * SearchShortcutDao, makes it the current engine and closes the popup. It relies on
 * SearchEngines.showPopup having tagged each view with its Integer index.
 */
package com.pelvolor.browsercommon.search;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;

import com.pelvolor.browsercommon.bookmark.SearchEngineInfo;
import com.pelvolor.browsercommon.bookmark.SearchShortcutDao;

import java.util.Map.Entry;
import java.util.Set;

final class EngineClickListener implements View.OnClickListener {

	private final Drawable mImgDrawable;
	private final SearchEngineInfo mEntey;
	private final ImageButton mImgButton;
	final SearchEngines sSearches;

	EngineClickListener(SearchEngines sSearches,
			ImageButton mImgButton, Drawable mImgDrawable,
			SearchEngineInfo mEntey) {
		this.sSearches = sSearches;
		this.mImgButton = mImgButton;
		this.mImgDrawable = mImgDrawable;
		this.mEntey = mEntey;
	}

	@Override
	public final void onClick(View view) {
		int position = (Integer) view.getTag();
		// 只选中被点击的引擎项
		Set<Entry<Integer, View>> iSet = sSearches.engineViews.entrySet();
		for (Entry<Integer, View> entry : iSet) {
			// Both tags unbox to int, so values are compared, not Integer identity.
			if ((Integer) entry.getValue().getTag() == position) {
				entry.getValue().setSelected(true);
			} else {
				entry.getValue().setSelected(false);
			}
		}
		SearchEngines.setButtonDrawable(mImgButton, mImgDrawable);
		SearchShortcutDao.setDefaultEntry(mEntey.id, mEntey.position);
		SearchEngines.setCurrentEngine(mEntey.position);
		sSearches.popup.dismiss();
	}
}
