/*
 * Supplies FavoritesListView's rows from the owner's data list, whose entries must be WeiboStatus
 * objects because getItemId and getView cast them. getView inflates a status row or reuses one,
 * then fills it from the status at that position. A new row keeps its child views in a
 * BaseStatusViewHolder stored as the row's tag, so reused rows skip the lookups. The owner's
 * hostContext gives the inflater and the title strings, and WeiboUtils formats times and binds
 * images.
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

final class BaseStatusAdapter extends BaseAdapter {

    /**
     * 微博列表适配器
     * @param listView 所属列表视图
     */
    public BaseStatusAdapter(FavoritesListView listView) {
    	owner = listView;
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
        // The row id is the status's own id rather than its position, so the id stays with the
        // status when items are inserted above it.
        return ((WeiboStatus) owner.data.get(position)).id;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        BaseStatusViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(owner.hostContext).inflate(R.layout.weibo_home_item_status, null);
            holder = new BaseStatusViewHolder(this);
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
            
            // The else branch reads this tag back, so any view passed in as convertView must first
            // have come through this branch.
            convertView.setTag(holder);
        } else {
            holder = (BaseStatusViewHolder) convertView.getTag();
        }
        
        WeiboStatus status = (WeiboStatus) owner.data.get(position);
        holder.screenName.setText(status.user != null ? status.user.screenName : "");
        holder.createdAt.setText(WeiboUtils.formatTime(status.createdAt));
        holder.text.setText(status.text);
        // With repostsCount 3 and commentsCount 7, this builds "<repost title>(3) | <comments
        // title>(7)".
        StringBuilder builder = new StringBuilder();
        builder.append(owner.hostContext.getText(R.string.weibo_repost_title));
        builder.append("(").append(status.repostsCount).append(") | ");
        builder.append(owner.hostContext.getText(R.string.weibo_comments_title));
        builder.append("(").append(status.commentsCount).append(")");
        holder.repostsAndComments.setText(builder.toString());
        // A reused row still shows whatever avatar the previous status left, so the null-user
        // branch must reset it explicitly.
        if(status.user != null) {
            WeiboUtils.bindImage(holder.avatar, status.user.profileImageUrl, R.drawable.weibo_bg_defaultprofile);
        } else {
            // Without a user, no image URL is bound; the image is cleared and the default background is set.
            holder.avatar.setImageDrawable(null);
            holder.avatar.setBackgroundResource(R.drawable.weibo_bg_defaultprofile);
        }
        WeiboUtils.bindImage(holder.picture, status.pictureUrl, R.drawable.weibo_bg_defaultpic);
        
        // Both branches are needed because rows are reused: without the GONE branch, a recycled
        // row that last showed a retweet would keep it for a status that has none.
        if(status.retweetedStatus != null) {
            holder.retweetContainer.setVisibility(View.VISIBLE);
            // A retweet by a known user reads "name:text"; with no user, only the text is shown.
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

    @Override
    public final void notifyDataSetChanged() {
        // markNow runs before the superclass notifies observers, so it has already run by the time
        // rows are rebound for this change.
        WeiboUtils.markNow();
        super.notifyDataSetChanged();
    }

    /**
     * Set once by the constructor; data and hostContext are read from it on each call rather than
     * cached here.
     */
    final FavoritesListView owner;
}
