/*
 * Caches the child views of one status row, so StatusListAdapter can refill a recycled row without
 * looking its views up again. The adapter sets every public field right after inflating the row
 * and stores the holder as the row's tag.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class StatusViewHolder {
	final StatusListAdapter adapter;
	public LinearLayout retweetContainer;
	public TextView retweetText;
	public ImageView retweetPicture;
	public TextView retweetRepostsAndComments;
	public ImageView avatar;
	public TextView screenName;
	public TextView createdAt;
	public TextView text;
	public ImageView picture;
	public TextView repostsAndComments;
	public TextView source;

	private StatusViewHolder(StatusListAdapter adapter) {
		this.adapter = adapter;
	}

	StatusViewHolder(StatusListAdapter adapter, byte marker) {
		this(adapter);
	}
}
