/*
 * Background thread that downloads the activity's imageUrl and reports the outcome to
 * activity.handler for PictureMessageHandler. It sends what 6 with a GifView for a "gif"
 * extension, 3 with the Bitmap otherwise, or 4 when no drawable came back.
 */
package com.pelvolor.browsercn.weibo;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.pelvolor.browsercn.weibo.imageloader.AsyncImageLoader;
import com.pelvolor.browsercn.weibo.ui.GifView;

final class PictureLoadThread
  extends Thread
{
  final WeiboPictureActivity activity;
  
  PictureLoadThread(WeiboPictureActivity paramWeiboPictureActivity)
  {
    this.activity = paramWeiboPictureActivity;
  }
  
  @Override
  public final void run()
  {
    Message localMessage = new Message();
    Drawable localDrawable = AsyncImageLoader.loadImageFromUrl(this.activity.imageUrl);
    // The gif test runs after the download and wins even when the drawable is null; the GifView is
    // built on this thread from the URL, not from the downloaded drawable.
    if (WeiboPictureActivity.getExtension(this.activity.imageUrl).equals("gif"))
    {
      GifView localGifView = new GifView(this.activity, this.activity.imageUrl);
      localMessage.what = 6;
      localMessage.obj = localGifView;
      this.activity.handler.sendMessage(localMessage);
    }
    else if (localDrawable != null)
    {
      localMessage.obj = ((BitmapDrawable)localDrawable).getBitmap();
      localMessage.what = 3;
      this.activity.handler.sendMessage(localMessage);
    }
    else
    {
      localMessage.what = 4;
      this.activity.handler.sendMessage(localMessage);
    }
  }
}
