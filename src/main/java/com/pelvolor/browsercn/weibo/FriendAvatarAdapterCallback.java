/*
 * Puts an asynchronously loaded avatar into FriendListAdapter's list, in whichever ImageView
 * currently carries the requested URL as its tag.
 */
package com.pelvolor.browsercn.weibo;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pelvolor.browsercn.weibo.imageloader.ImageLoadCallback;

final class FriendAvatarAdapterCallback
  implements ImageLoadCallback
{
  final FriendListAdapter adapter;
  
  FriendAvatarAdapterCallback(FriendListAdapter paramFriendListAdapter)
  {
    this.adapter = paramFriendListAdapter;
  }
  
  @Override
  public final void onImageLoaded(Drawable paramDrawable, ImageView paramImageView, String paramString)
  {
    // The lookup goes by tag, not by the ImageView argument, so a recycled row that is now tagged
    // for another friend is left alone.
    ImageView localImageView = (ImageView)this.adapter.listView.findViewWithTag(paramString);
    if (localImageView != null) {
      localImageView.setImageDrawable(paramDrawable);
    }
  }
}
