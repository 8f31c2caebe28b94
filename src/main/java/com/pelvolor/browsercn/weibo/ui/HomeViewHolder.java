/*
 * Caches a comment row's five views, including the quoted reply line, for recycled rows.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.widget.ImageView;
import android.widget.TextView;

/** 列表项View Holder */
final class HomeViewHolder{
	public ImageView avatar;
	public TextView screenName;
	public TextView createdAt;
	public TextView text;
	public TextView replyText;
}
