/*
 * Click listener for WeiboSendActivity dialogs; its onClick body is empty, so a click only does
 * what the dialog itself does.
 */
package com.pelvolor.browsercn.weibo;

import android.content.DialogInterface;

final class SendDialogClickListener
  implements DialogInterface.OnClickListener
{
  final WeiboSendActivity activity;
  
  SendDialogClickListener(WeiboSendActivity paramWeiboSendActivity)
  {
    this.activity = paramWeiboSendActivity;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {}
}
