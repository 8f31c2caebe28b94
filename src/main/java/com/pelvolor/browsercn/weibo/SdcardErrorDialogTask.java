/*
 * Shows an alert for missing or unusable storage. Action "shared" (the value of
 * Environment.MEDIA_SHARED) gives the storage-busy title and text. Any other action, null
 * included, gives the no-storage text with sdcardPath filled into its format string. The OK button
 * has no listener.
 */
package com.pelvolor.browsercn.weibo;

import android.app.AlertDialog;

import com.pelvolor.browsercn.R;

final class SdcardErrorDialogTask
  implements Runnable
{
  final WeiboPictureActivity activity;
  private final String action;
  private final String sdcardPath;
  
  SdcardErrorDialogTask(WeiboPictureActivity paramWeiboPictureActivity, String paramString1, String paramString2)
  {
    this.activity = paramWeiboPictureActivity;
    this.action = paramString1;
    this.sdcardPath = paramString2;
  }
  
  @Override
  public final void run()
  {
    int i;
    String str;
    if ((this.action != null) && (this.action.equals("shared")))
    {
      str = this.activity.getString(R.string.download_sdcard_busy_dlg_msg);
      i = R.string.download_sdcard_busy_dlg_title;
    }
    else
    {
      str = this.activity.getString(R.string.download_no_sdcard_dlg_msg, new Object[] { this.sdcardPath });
      i = R.string.download_no_sdcard_dlg_title;
    }
    new AlertDialog.Builder(this.activity).setTitle(i).setIcon(android.R.drawable.ic_dialog_alert).setMessage(str).setPositiveButton(R.string.ok, null).show();
  }
}
