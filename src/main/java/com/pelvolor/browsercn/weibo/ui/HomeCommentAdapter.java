/*
 * Binds the comments held by a HomeCommentListView to weibo_home_item_comment rows through a
 * HomeViewHolder. Besides author, time and text, each row shows a quoted line. That line is a
 * resource label followed by either the replied-to comment's text or the commented weibo's text.
 * Every accessor casts to Status, so owner.data must hold only Status objects.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.weibo.imageloader.WeiboUtils;
import com.pelvolor.weibo.model.Status;

/** 评论列表适配器 */
final class HomeCommentAdapter extends BaseAdapter {
	final HomeCommentListView owner;
	public HomeCommentAdapter(HomeCommentListView owner){
		this.owner = owner;
	}
	
	@Override
	public final int getCount() {
		return owner.data.size();
	}

	@Override
	public final Object getItem(final int position) {
		return owner.data.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		// The numeric comment id, which HomeItemClickListener checks against -1.
		return ((Status)owner.data.get(position)).id;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		View view;
		HomeViewHolder holder;
		// A row is inflated only when no recycled one is passed in; the holder tag then makes
		// reuse a single getTag call.
		if(convertView == null){
			view = LayoutInflater.from(owner.hostContext).inflate(R.layout.weibo_home_item_comment, null);
			holder = new HomeViewHolder();
			holder.avatar = (ImageView)view.findViewById(R.id.iv_user);
			holder.screenName = (TextView)view.findViewById(R.id.tv_screen_name);
			holder.createdAt = (TextView)view.findViewById(R.id.tv_create_at);
			holder.text = (TextView)view.findViewById(R.id.tv_text);
			holder.replyText = (TextView)view.findViewById(R.id.tv_reply_text);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (HomeViewHolder)view.getTag();
		}
		Status status = ((Status)owner.data.get(position));
		holder.screenName.setText(status.user != null ? status.user.screenName : "");
		holder.createdAt.setText(WeiboUtils.formatTime(status.createdAt));
		holder.text.setText(status.text);
		// The null-user branch clears the old image, since a recycled row would otherwise show the
		// previous author's avatar.
		if(status.user != null){
			WeiboUtils.bindImage(holder.avatar, status.user.profileImageUrl, R.drawable.weibo_bg_defaultprofile);
		}else{
			holder.avatar.setImageDrawable(null);
			holder.avatar.setBackgroundResource(R.drawable.weibo_bg_defaultprofile);
		}
		
		// 引文内容
		StringBuilder builder = new StringBuilder(); //回复                  正文：
		// A reply to another comment shows that comment's text. Otherwise the commented weibo's
		// text is shown, which needs status.status to be non-null.
		if(status.replyComment != null){
			builder.append(owner.hostContext.getText(R.string.weibo_reply_my_comments))
			       .append(status.replyComment.text);
		}else{
			// 我的微博  正文  的评论
			builder.append(owner.hostContext.getText(R.string.weibo_reply_my_weibo))
		           .append(status.status.text);
		}
		// The label and the quoted text are set together as one string, replacing whatever the
		// recycled row showed.
		holder.replyText.setText(builder.toString());
		return view;
	}
	
	@Override
	public final void notifyDataSetChanged() {
		// markNow runs before super, so it is done when the list rebinds its rows.
		WeiboUtils.markNow();
		super.notifyDataSetChanged();
	}
}
