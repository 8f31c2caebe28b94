/*
 * Holds the child views of one status row; BaseStatusAdapter finds them once when it inflates the
 * row and reuses them each time the row is rebound. The retweet fields belong to the nested
 * retweet container.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表项的视图缓存
 */
final class BaseStatusViewHolder {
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
    
    final BaseStatusAdapter owner;
    
    BaseStatusViewHolder(BaseStatusAdapter adapter){
    	owner = adapter;
    }
}
