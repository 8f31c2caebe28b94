/*
 * Runnable that hides WeiboPictureActivity's header bar when run; it checks nothing first, so
 * running it on an already hidden bar changes nothing.
 */
package com.pelvolor.browsercn.weibo;

import android.view.View;

final class HidePictureProgressTask
  implements Runnable
{
  final WeiboPictureActivity activity;
  
  HidePictureProgressTask(WeiboPictureActivity paramWeiboPictureActivity)
  {
    this.activity = paramWeiboPictureActivity;
  }
  
  @Override
  public final void run()
  {
    this.activity.headerBar.setVisibility(View.GONE);
  }
}
