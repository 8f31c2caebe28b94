/*
 * Opens WeiboCommentsActivity for a tapped comment row of a DetailCommentListView. It passes the
 * commented weibo's id, the comment's idStr, comment=true and data_type=2 as extras.
 */
package com.pelvolor.browsercn.weibo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelvolor.browsercn.weibo.WeiboCommentsActivity;
import com.pelvolor.weibo.model.Status;

/** 微博评论列表项点击事件处理器 */
final class DetailCommentClickListener implements AdapterView.OnItemClickListener {
	final DetailCommentListView owner;
	DetailCommentClickListener(DetailCommentListView owner){
		this.owner = owner;
	}	
	
	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		// Taps are ignored while either request flag of the owner is set, so no screen opens
		// during a load.
		if(!owner.loadingMore && !owner.refreshing){
			// An id of -1, which HeaderViewListAdapter reports for header and footer rows, goes to
			// the row's own click handling.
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
