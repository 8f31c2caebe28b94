/*
 * Applies picture results to WeiboPictureActivity, keyed by Message.what: 1 decodes the file at
 * filePath, 2 reports a capture failure, 3 shows a downloaded Bitmap, 4 shows the default picture,
 * 5 shows a load-failure text and 6 adds a GifView. Codes 3 to 6 dismiss the progress dialog
 * first, 1 and 2 leave it alone, and any other code does nothing.
 */
package com.pelvolor.browsercn.weibo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercn.weibo.ui.GifView;
import com.pelvolor.browsercommon.util.Logger;

final class PictureMessageHandler
  extends Handler
{
  final WeiboPictureActivity activity;
  
  PictureMessageHandler(WeiboPictureActivity paramWeiboPictureActivity)
  {
    this.activity = paramWeiboPictureActivity;
  }
  
  @Override
  public final void handleMessage(Message paramMessage)
  {
    switch (paramMessage.what)
    {
    default: 
      return;
    case 1: 
      try
      {
        // Decoding and layout share one try block, so any Exception, or an OutOfMemoryError from a
        // large file, ends in showCaptureFailed; fitToScreen runs before centerImage on the
        // decoded bitmap.
        Bitmap localBitmap2 = BitmapFactory.decodeFile(this.activity.filePath);
        this.activity.pictureView.setImageBitmap(localBitmap2);
        this.activity.pictureView.setVisibility(View.VISIBLE);
        this.activity.fitToScreen(localBitmap2);
        this.activity.centerImage(localBitmap2);
        return;
      }
      catch (Exception localException)
      {
        Logger.debug("WeiboPictureActivity", "WeiboPictureActivity", localException);
        this.activity.showCaptureFailed();
        return;
      }
      catch (OutOfMemoryError localOutOfMemoryError)
      {
        Logger.debug("WeiboPictureActivity", "WeiboPictureActivity", localOutOfMemoryError);
        this.activity.showCaptureFailed();
        return;
      }
    case 2: 
      this.activity.showCaptureFailed();
      return;
    case 3: 
      this.activity.dismissProgressDialog();
      Bitmap localBitmap1 = (Bitmap)paramMessage.obj;
      this.activity.pictureView.setImageBitmap(localBitmap1);
      this.activity.pictureView.setVisibility(View.VISIBLE);
      this.activity.fitToScreen(localBitmap1);
      this.activity.centerImage(localBitmap1);
      return;
    case 4: 
      this.activity.dismissProgressDialog();
      this.activity.pictureView.setVisibility(View.VISIBLE);
      this.activity.pictureView.setImageResource(R.drawable.weibo_bg_defaultpic);
      // The default picture is centred without fitToScreen, using a Bitmap taken from the same
      // resource loaded again through Resources.
      BitmapDrawable localBitmapDrawable = (BitmapDrawable)this.activity.getResources().getDrawable(R.drawable.weibo_bg_defaultpic);
      this.activity.centerImage(localBitmapDrawable.getBitmap());
      return;
    case 5: 
      this.activity.dismissProgressDialog();
      this.activity.headerBar.setVisibility(View.VISIBLE);
      this.activity.headerBar.setRightVisibility(View.GONE);
      // The failure text fills the picture layout.
      LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      this.activity.pictureLayout.setBackgroundResource(R.color.picture_loading_fail);
      // Each message 5 adds a new TextView, so a second such message adds a second text.
      TextView localTextView = new TextView(this.activity);
      localTextView.setText(this.activity.getText(R.string.weibo_picture_load_fail));
      localTextView.setGravity(Gravity.CENTER);
      localTextView.setTextSize(18.0F);
      localTextView.getPaint().setFakeBoldText(true);
      this.activity.pictureLayout.addView(localTextView, localLayoutParams);
      return;
    case 6: 
      // Code 6 breaks out of the switch; the GIF handling below runs only for it, because every
      // other case returns.
      break;
    }
    this.activity.dismissProgressDialog();
    GifView localGifView = (GifView)paramMessage.obj;
    this.activity.gifView.setVisibility(View.VISIBLE);
    this.activity.gifView.addView(localGifView);
  }
}
