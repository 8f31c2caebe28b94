/*
 * Holds the child views of one status row, found once when HomeStatusAdapter inflates the row and
 * reused on every rebind. The retweet fields point into the nested retweet container.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表项的视图缓存
 */
final class HomeStatusViewHolder {
	/**
	 * @param adapter 所属适配器
	 */
    HomeStatusViewHolder(HomeStatusAdapter adapter){
    	owner = adapter;
    }
    
    public ImageView avatar;
    public TextView screenName;
    public TextView createdAt;
    public TextView text;
    public ImageView picture;
    public TextView repostsAndComments;
    
    public LinearLayout retweetContainer;
    public TextView retweetText;
    public ImageView retweetPicture;
    public TextView retweetRepostsAndComments;
    
    final HomeStatusAdapter owner;
}
