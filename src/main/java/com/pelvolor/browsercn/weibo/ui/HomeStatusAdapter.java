/*
 * Supplies HomeTimelineView's rows from the owner's data list, whose entries are cast to
 * WeiboStatus. getView inflates a status row or reuses one, then fills it with the author, the
 * time, the text, the counts, the pictures and any retweet. A new row caches its child views in a
 * HomeStatusViewHolder kept as the row's tag. The owner's hostContext gives the inflater and title
 * strings, and WeiboUtils formats the time and binds images.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.weibo.imageloader.WeiboUtils;
import com.pelvolor.weibo.model.WeiboStatus;

/**
 * 微博列表适配器
 *
 */
final class HomeStatusAdapter extends BaseAdapter {

	public HomeStatusAdapter(HomeTimelineView timelineView) {
		owner = timelineView;
	}

    @Override
    public final int getCount() {
        return owner.data.size();
    }

    @Override
    public final Object getItem(int position) {
        return owner.data.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Returning the status id instead of the position keeps a row's id tied to its status as
        // newer items are inserted at the head.
        return ((WeiboStatus) owner.data.get(position)).id;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        HomeStatusViewHolder holder = null;
        // Child views are looked up only when a row is freshly inflated; reused rows get them back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(owner.hostContext).inflate(R.layout.weibo_home_item_status, null);
            holder = new HomeStatusViewHolder(this);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_user);
            holder.screenName = (TextView) convertView.findViewById(R.id.tv_screen_name);
            holder.createdAt = (TextView) convertView.findViewById(R.id.tv_create_at);
            holder.text = (TextView) convertView.findViewById(R.id.tv_text);
            holder.picture = (ImageView) convertView.findViewById(R.id.iv_picture);
            holder.repostsAndComments = (TextView) convertView.findViewById(R.id.tv_reposts_and_comments);
            
            holder.retweetContainer = (LinearLayout) convertView.findViewById(R.id.container_retweeted_status);
            holder.retweetText = (TextView) convertView.findViewById(R.id.tv_retweeted_status_text);
            holder.retweetPicture = (ImageView) convertView.findViewById(R.id.iv_retweeted_status_picture);
            holder.retweetRepostsAndComments = (TextView) convertView.findViewById(R.id.tv_etweeted_status_reposts_and_comments);
            
            // The getTag cast below relies on this: every reused row was built by this branch.
            convertView.setTag(holder);
        } else {
            holder = (HomeStatusViewHolder) convertView.getTag();
        }
        
        WeiboStatus status = (WeiboStatus) owner.data.get(position);
        holder.screenName.setText(status.user != null ? status.user.screenName : "");
        holder.createdAt.setText(WeiboUtils.formatTime(status.createdAt));
        holder.text.setText(status.text);
        // For example, repostsCount 12 and commentsCount 4 give "<repost title>(12) | <comments
        // title>(4)".
        StringBuilder builder = new StringBuilder();
        builder.append(owner.hostContext.getText(R.string.weibo_repost_title));
        builder.append("(").append(status.repostsCount).append(") | ");
        builder.append(owner.hostContext.getText(R.string.weibo_comments_title));
        builder.append("(").append(status.commentsCount).append(")");
        holder.repostsAndComments.setText(builder.toString());
        // Rows are recycled, so the avatar has to be reset in both branches or a previous status's
        // image would stay.
        if(status.user != null) {
            WeiboUtils.bindImage(holder.avatar, status.user.profileImageUrl, R.drawable.weibo_bg_defaultprofile);
        } else {
            // Without a user, the image is cleared, the default background is set and no image URL is bound.
            holder.avatar.setImageDrawable(null);
            holder.avatar.setBackgroundResource(R.drawable.weibo_bg_defaultprofile);
        }
        WeiboUtils.bindImage(holder.picture, status.pictureUrl, R.drawable.weibo_bg_defaultpic);
        
        // Hiding the container when there is no retweet keeps a recycled row from showing an
        // earlier status's retweet.
        if(status.retweetedStatus != null) {
            holder.retweetContainer.setVisibility(View.VISIBLE);
            // The retweet author's screen name and a colon go before the text only when that user
            // is present.
            holder.retweetText.setText(
                    (status.retweetedStatus.user != null ? status.retweetedStatus.user.screenName + ":" : "")
                    + status.retweetedStatus.text);
            StringBuilder retworeBuilder = new StringBuilder();
            retworeBuilder.append(owner.hostContext.getText(R.string.weibo_repost_title));
            retworeBuilder.append("(").append(status.retweetedStatus.repostsCount).append(") | ");
            retworeBuilder.append(owner.hostContext.getText(R.string.weibo_comments_title));
            retworeBuilder.append("(").append(status.retweetedStatus.commentsCount).append(")");
            holder.retweetRepostsAndComments.setText(retworeBuilder.toString());
            WeiboUtils.bindImage(holder.retweetPicture, status.retweetedStatus.pictureUrl, R.drawable.weibo_bg_defaultpic);
        } else {
            holder.retweetContainer.setVisibility(View.GONE);
        }
        
        return convertView;
    }

    /**
     * markNow is called before observers are told, so it has run before any row is rebound for
     * this change.
     */
    @Override
    public final void notifyDataSetChanged() {
        WeiboUtils.markNow();
        super.notifyDataSetChanged();
    }

    /**
     * Set by the constructor and read on every call for data and hostContext.
     */
    final HomeTimelineView owner;
}
