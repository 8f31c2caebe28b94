/*
 * Binds the comments held by a DetailCommentListView to weibo_detail_item_comment rows. Count,
 * items and ids come straight from owner.data. getView fills either a recycled row or a newly
 * inflated one through a DetailViewHolder. Every accessor casts to Status, so owner.data must hold
 * only Status objects.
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
final class DetailCommentAdapter extends BaseAdapter {
	final DetailCommentListView owner;
	public DetailCommentAdapter(DetailCommentListView owner){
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
		// The row id is the comment's numeric id, and DetailCommentClickListener checks this value
		// against -1.
		return ((Status)owner.data.get(position)).id;
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		View view;
		DetailViewHolder holder;
		// A row is inflated only when there is none to recycle; the holder stored as its tag lets
		// reuse skip the findViewById lookups.
		if(convertView == null){
			view = LayoutInflater.from(owner.hostContext).inflate(R.layout.weibo_detail_item_comment, null);
			holder = new DetailViewHolder();
			holder.avatar = (ImageView)view.findViewById(R.id.iv_user);
			holder.screenName = (TextView)view.findViewById(R.id.tv_screen_name);
			holder.createdAt = (TextView)view.findViewById(R.id.tv_create_at);
			holder.text = (TextView)view.findViewById(R.id.tv_text);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (DetailViewHolder)view.getTag();
		}
		Status status = ((Status)owner.data.get(position));
		// Recycled rows keep the previous avatar, so the null-user branch must clear the image and
		// reset the default background.
		if(status.user != null){
			WeiboUtils.bindImage(holder.avatar, status.user.profileImageUrl, R.drawable.weibo_bg_defaultprofile);
		}else{
			holder.avatar.setImageDrawable(null);
			holder.avatar.setBackgroundResource(R.drawable.weibo_bg_defaultprofile);
		}
		holder.screenName.setText(status.user != null ? status.user.screenName : "");
		holder.createdAt.setText(WeiboUtils.formatTime(status.createdAt));
		holder.text.setText(status.text);
		return view;
	}
	
	@Override
	public final void notifyDataSetChanged() {
		// markNow runs before super, so it is done by the time the list rebinds its rows through
		// getView.
		WeiboUtils.markNow();
		super.notifyDataSetChanged();
	}
}
