/*
 * Loads the URL of a tapped navigation cell in the owner's activity, then logs the cell's
 * one-based position.
 */
package com.pelvolor.browsercn.home;

import android.view.View;
import android.widget.TextView;

import com.pelvolor.browsercommon.util.Logger;

final class NavigationItemClickListener implements View.OnClickListener {

	final NavigationAdapter adapter;
	private final int position;
	
	NavigationItemClickListener(NavigationAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		final NavigationViewHolder holder = (NavigationViewHolder) view
				.getTag();
		// The holder comes from the tag set in NavigationAdapter.getView; without one no URL is
		// loaded, but the event is still logged.
		if (holder != null) {
			adapter.owner.activity.loadUrl(holder.url);
			TextView temtextview = holder.titleView;
		}
		// Position 0 logs "navi- 1".
		Logger.logEvent(adapter.owner.activity, "Navi ", "navi- "
				+ (position + 1));
	}

}
