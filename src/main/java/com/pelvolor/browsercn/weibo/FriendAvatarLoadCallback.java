/*
 * Delivers a loaded avatar drawable to the ImageView inside the given list view whose tag equals
 * the image URL; if no view carries that tag, the drawable is dropped.
 */
package com.pelvolor.browsercn.weibo;

import android.graphics.drawable.Drawable;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.pelvolor.browsercn.weibo.imageloader.ImageLoadCallback;

final class FriendAvatarLoadCallback
  implements ImageLoadCallback
{
  final WeiboFriendActivity activity;
  private final AbsListView listView;
  
  FriendAvatarLoadCallback(WeiboFriendActivity paramWeiboFriendActivity, AbsListView paramAbsListView)
  {
    this.activity = paramWeiboFriendActivity;
    this.listView = paramAbsListView;
  }
  
  @Override
  public final void onImageLoaded(Drawable paramDrawable, ImageView paramImageView, String paramString)
  {
    // The ImageView argument is ignored, so only a view still tagged with this URL is updated.
    ImageView localImageView = (ImageView)this.listView.findViewWithTag(paramString);
    if (localImageView != null) {
      localImageView.setImageDrawable(paramDrawable);
    }
  }
}
