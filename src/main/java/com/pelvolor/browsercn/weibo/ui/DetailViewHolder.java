/*
 * Caches a comment row's four views so recycled rows skip findViewById.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.widget.ImageView;
import android.widget.TextView;

/** 列表项View Holder */
final class DetailViewHolder{
	public ImageView avatar;
	public TextView screenName;
	public TextView createdAt;
	public TextView text;
}
