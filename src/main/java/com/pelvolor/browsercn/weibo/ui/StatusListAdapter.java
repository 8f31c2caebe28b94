/*
 * Binds the owner's data list to rows of a status timeline. Count, items and ids are all read
 * straight from that list, so it must hold WeiboStatus objects, and any change to it must be
 * followed by notifyDataSetChanged. Each row is inflated once, and its child views are cached in a
 * StatusViewHolder kept as the row's tag. On every getView call the cached views are refilled from
 * the status at that position.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.text.Html;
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

final class StatusListAdapter extends BaseAdapter {
	final TipsTimelineView owner;

	public StatusListAdapter(TipsTimelineView tipsTimelineView) {
		this.owner = tipsTimelineView;
	}

	@Override
	public final int getCount() {
		return this.owner.data.size();
	}

	@Override
	public final Object getItem(final int position) {
		return this.owner.data.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// The row id is the status id; StatusItemClickListener treats -1 as a row that opens no
		// details.
		return ((WeiboStatus) this.owner.data.get(position)).id;
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		StatusViewHolder holder;
		View view;
		// Recycled rows still show the previous status, so each view below is overwritten for
		// every position, or else hidden.
		if (convertView == null) {
			view = LayoutInflater.from(this.owner.hostContext).inflate(
					R.layout.weibo_home_item_status, null);
			holder = new StatusViewHolder(this, (byte) 0);
			holder.avatar = (ImageView) view.findViewById(R.id.iv_user);
			holder.screenName = (TextView) view.findViewById(R.id.tv_screen_name);
			holder.createdAt = (TextView) view.findViewById(R.id.tv_create_at);
			holder.text = (TextView) view.findViewById(R.id.tv_text);
			holder.picture = (ImageView) view.findViewById(R.id.iv_picture);
			holder.repostsAndComments = (TextView) view.findViewById(R.id.tv_reposts_and_comments);
			holder.retweetContainer = (LinearLayout) view.findViewById(R.id.container_retweeted_status);
			holder.retweetText = (TextView) view.findViewById(R.id.tv_retweeted_status_text);
			holder.retweetPicture = (ImageView) view.findViewById(R.id.iv_retweeted_status_picture);
			holder.retweetRepostsAndComments = (TextView) view.findViewById(R.id.tv_etweeted_status_reposts_and_comments);
			holder.source = (TextView) view.findViewById(R.id.tv_source);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (StatusViewHolder) view.getTag();
		}
		WeiboStatus status = (WeiboStatus) this.owner.data.get(position);
		TextView screenName = holder.screenName;
		// A status without a user shows an empty screen name.
		String userName = "";
		if (status.user != null) {
			userName = status.user.screenName;
		}
		screenName.setText(userName);
		holder.createdAt.setText(WeiboUtils.formatTime(status.createdAt));
		holder.text.setText(status.text);
		// Builds the counts line as the repost title with its count in brackets, a bar, then the
		// comments title with its count, e.g. 3 reposts and 12 comments give "<repost>(3) |
		// <comments>(12)".
		StringBuilder repostAndComments = new StringBuilder();
		repostAndComments.append(this.owner.hostContext.getText(R.string.weibo_repost_title));
		repostAndComments.append("(").append(status.repostsCount).append(") | ");
		repostAndComments.append(this.owner.hostContext.getText(R.string.weibo_comments_title));
		repostAndComments.append("(").append(status.commentsCount).append(")");
		holder.repostsAndComments.setText(repostAndComments.toString());

		// The source field is HTML; Html.fromHtml removes the markup, so only its text follows the
		// prefix.
		holder.source.setText(this.owner.hostContext.getText(R.string.weibo_come_from) + Html.fromHtml(status.source).toString());

		// Bind image
		if (status.user != null) {
			WeiboUtils.bindImage(holder.avatar, status.user.avatarUrl,
					R.drawable.weibo_bg_defaultprofile);
		} else {
			// Without a user, the recycled avatar image is cleared and only the default profile
			// background remains.
			holder.avatar.setImageDrawable(null);
			holder.avatar.setBackgroundResource(R.drawable.weibo_bg_defaultprofile);
		}
		WeiboUtils.bindImage(holder.picture, status.picUrl,
				R.drawable.weibo_bg_defaultpic);
		// For a retweet, the text is prefixed by the retweeted author's screen name and a colon
		// when that user exists, and the retweet's own counts and picture fill the nested
		// container.
		if (status.retweetedStatus != null) {
			holder.retweetContainer.setVisibility(View.VISIBLE);
			holder.retweetText.setText(new StringBuilder(String.valueOf(
					status.retweetedStatus.user != null ? status.retweetedStatus.user.screenName + ":" : "")).append(
					status.retweetedStatus.text).toString());
			StringBuilder retweetRepostAndComments = new StringBuilder();
			retweetRepostAndComments.append(this.owner.hostContext.getText(R.string.weibo_repost_title));
			retweetRepostAndComments.append("(").append(status.retweetedStatus.repostsCount).append(") | ");
			retweetRepostAndComments.append(this.owner.hostContext.getText(R.string.weibo_comments_title));
			retweetRepostAndComments.append("(").append(status.retweetedStatus.commentsCount).append(")");
			holder.retweetRepostsAndComments.setText(retweetRepostAndComments.toString());
			WeiboUtils.bindImage(holder.retweetPicture,
					status.retweetedStatus.picUrl,
					R.drawable.weibo_bg_defaultpic);
		} else {
			holder.retweetContainer.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public final void notifyDataSetChanged() {
		// markNow runs before the base notification, and so before rows are rebound and formatTime
		// is called for each of them.
		WeiboUtils.markNow();
		super.notifyDataSetChanged();
	}
}
