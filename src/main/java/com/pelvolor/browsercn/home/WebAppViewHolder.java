/*
 * Holds values copied from a cursor row in WebAppAdapter.getView; WebAppClickListener and the
 * Weibo callbacks read them back.
 */
package com.pelvolor.browsercn.home;

final class WebAppViewHolder {
	
	final WebAppAdapter adapter;
	int embedded;
	String title;
	String url;
	String tag;
	
	WebAppViewHolder(WebAppAdapter adapter) {
		this.adapter = adapter;
	}

}
