/*
 * Toggles WeiboPictureActivity's header bar on each single tap: a shown bar is hidden, and a
 * hidden one is shown, followed by a call to the activity's scheduleHide.
 */
package com.pelvolor.browsercn.weibo;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.pelvolor.browsercommon.util.Logger;

final class PictureGestureListener
  extends GestureDetector.SimpleOnGestureListener
{
  final WeiboPictureActivity activity;
  
  PictureGestureListener(WeiboPictureActivity paramWeiboPictureActivity)
  {
    this.activity = paramWeiboPictureActivity;
  }
  
  @Override
  public final boolean onSingleTapUp(MotionEvent paramMotionEvent)
  {
    // isShown is true only if the bar and all its ancestors are visible and attached, so a bar
    // inside a hidden parent counts as hidden and is set VISIBLE.
    if (this.activity.headerBar.isShown())
    {
      this.activity.headerBar.setVisibility(View.GONE);
    }
    else
    {
      this.activity.headerBar.setVisibility(View.VISIBLE);
      this.activity.scheduleHide();
    }
    Logger.debug("DEBUG", "onSingleTapUp");
    // Returning true marks the tap as consumed.
    return true;
  }
}
