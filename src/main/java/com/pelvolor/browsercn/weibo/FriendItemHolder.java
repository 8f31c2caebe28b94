/*
 * View holder for one friend row: FriendListAdapter.getView creates it with the inflated row and
 * stores it as the row's tag, and it finds the catalog letter, avatar and name views on first
 * request, then caches them for later binds of the recycled row.
 */
package com.pelvolor.browsercn.weibo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolor.browsercn.R;

final class FriendItemHolder
{
  final WeiboFriendActivity activity;
  private TextView catalogView;
  private ImageView imageView;
  private View itemView;
  private TextView titleView;
  
  public FriendItemHolder(WeiboFriendActivity paramWeiboFriendActivity, View paramView)
  {
    this.activity = paramWeiboFriendActivity;
    this.itemView = paramView;
  }
  
  public final TextView getCatalogView()
  {
    // A null field means the view has not been looked up yet; the other two getters use the same
    // check.
    if (this.catalogView == null) {
      this.catalogView = ((TextView)this.itemView.findViewById(R.id.item_catalog));
    }
    return this.catalogView;
  }
  
  public final ImageView getImageView()
  {
    if (this.imageView == null) {
      this.imageView = ((ImageView)this.itemView.findViewById(R.id.friend_item_image));
    }
    return this.imageView;
  }
  
  public final TextView getTitleView()
  {
    if (this.titleView == null) {
      this.titleView = ((TextView)this.itemView.findViewById(R.id.friend_item_title));
    }
    return this.titleView;
  }
}
