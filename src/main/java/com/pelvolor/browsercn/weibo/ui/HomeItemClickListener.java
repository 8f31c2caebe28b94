/*
 * Opens WeiboCommentsActivity for a tapped row of a HomeCommentListView. It passes the commented
 * weibo's id, the comment's idStr, comment=true and data_type=2.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelvolor.browsercn.weibo.WeiboCommentsActivity;
import com.pelvolor.weibo.model.Status;

/** 微博评论列表项点击事件处理器 */
final class HomeItemClickListener implements AdapterView.OnItemClickListener {
	final HomeCommentListView owner;
	HomeItemClickListener(HomeCommentListView owner){
		this.owner = owner;
	}	
	
	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		// Taps are ignored while the owner has a request in flight.
		if(!owner.loadingMore && !owner.refreshing){
			// A -1 id, which HeaderViewListAdapter gives header and footer rows, is passed to the
			// row's own click handling.
			if(id == -1){
				view.performClick();
			}else{
				Status status = (Status)owner.getItemAtPosition(position);
				Intent i = new Intent(owner.hostContext, WeiboCommentsActivity.class);
				i.putExtra("id",status.status.id);
				i.putExtra("cid", status.idStr);
				i.putExtra("comment", true);
				i.putExtra("data_type", 2);
				owner.hostContext.startActivity(i);
			}
		}
	}
}
