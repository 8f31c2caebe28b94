/*
 * Per-cell record that NavigationAdapter stores as the view tag: the title view and the URL a
 * click loads.
 */
package com.pelvolor.browsercn.home;

import android.widget.TextView;

final class NavigationViewHolder {
	
	final Dashboard owner;
	TextView titleView;
	String url;
	
	NavigationViewHolder(Dashboard owner) {
		this.owner = owner;
	}

}
