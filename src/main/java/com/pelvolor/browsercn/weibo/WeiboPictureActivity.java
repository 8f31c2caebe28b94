/*
 * Shows one picture full screen, either from a local file path or from a URL fetched by
 * PictureLoadThread. One finger pans and two fingers pinch-zoom; both edit baseMatrix, which is
 * applied to the ImageView. onCreate picks the source from the intent extras and, for a file or no
 * source, posts a numbered message to PictureMessageHandler. onConfigurationChanged rebuilds the
 * matrices and calls fitToScreen, then centerImage. The translucent header starts hidden, and each
 * scheduleHide posts HidePictureProgressTask ten seconds later. The right header button returns
 * result 104 for a file or queues a download of the URL.
 */
package com.pelvolor.browsercn.weibo;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.DownloadFileActivity;
import com.pelvolor.browsercommon.DownloadTask;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.util.ParsedUrl;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.HeaderBar;

import java.net.URI;

public class WeiboPictureActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    public WeiboPictureActivity(){
	this.resultCode = 104;
	this.gestureDetector = null;
	this.handler = new PictureMessageHandler(this);
        this.touchMode = 0;
        this.baseMatrix = new Matrix();
        this.savedMatrix = new Matrix();
        this.startPoint = new PointF();
        this.midPoint = new PointF();
        // startDistance begins at 1 so it is non-zero before any pinch has been measured.
        this.startDistance = 1F;
    }
    /*计算两点间的距离*/
    private static float pointerDistance(MotionEvent motionevent){
        // Gives the Euclidean distance between pointers 0 and 1, e.g. (0,0) and (3,4) give 5; the
        // event must carry a second pointer.
        float f = motionevent.getX(0) - motionevent.getX(1);
        float f1 = motionevent.getY(0) - motionevent.getY(1);
        return (float) Math.sqrt(f * f + f1 * f1);
    }
    /*取文件扩展名，无扩展名时返回小写的原字符串*/
    static String getExtension(String fileName){
        if(fileName != null && fileName.length() > 0){
            int dot = fileName.lastIndexOf('.');
            // A dot must exist and must not be the last character, so "a.JPG" gives "JPG" with its
            // case kept, while "a." and "a" fall through to the lowercased whole name.
            if(dot >= 0 && dot < fileName.length() - 1){
                dot++;
                return fileName.substring(dot);
            }
        }
        return fileName == null ? null : fileName.toLowerCase();
    }
    /*显示进度条*/
    private void showProgressDialog(){
        // Showing is skipped while the dialog is already visible, and the dialog is cancelable so
        // the user can dismiss it.
        if(loadingDialog != null && !loadingDialog.isShowing()){
            try{
                loadingDialog.setMessage(getText(R.string.weibo_picture_loading));
                loadingDialog.setCancelable(true);
                loadingDialog.show();
            }catch(Exception e){
                Logger.error("WeiboPictureActivity", "showProgressDialog", e);
            }
        }
    }

    final void fitToScreen(Bitmap bitmap){
        // The smaller ratio wins so the whole bitmap fits, e.g. a 1080x1920 screen and a 2160x1920
        // bitmap give 0.5 and 1.0, so 0.5. postScale composes onto baseMatrix, so callers start
        // from a fresh matrix to avoid compounding.
        widthScale = (float)displayMetrics.widthPixels / (float)bitmap.getWidth();
        heightScale = (float)displayMetrics.heightPixels / (float)bitmap.getHeight();
        float f;
        if(widthScale > heightScale){
            f = heightScale;
        }else{
            f = widthScale;
        }
        fitScale = f;
        baseMatrix.postScale(fitScale, fitScale);
        pictureView.setImageMatrix(baseMatrix);
    }

    void showCaptureFailed(){
        showToastById(R.string.weibo_share_capture_picture_fail);
    }

    void dismissProgressDialog(){
        if(loadingDialog != null && loadingDialog.isShowing()){
            try{
                loadingDialog.dismiss();
            }catch(Exception e){
                Logger.error("WeiboPictureActivity", "dismissProgressDialog", e);
            }
        }
    }

    public final void scheduleHide(){
	// Each call posts another task and earlier ones stay pending until onDestroy clears the
	// handler.
	this.handler.postDelayed(new HidePictureProgressTask(this), 10000L);
    }

    protected final void centerImage(Bitmap bitmap){
        float top = 0.0F;
        float yd = 0.0F;
        Matrix matrix = new Matrix();
        matrix.set(baseMatrix);
        RectF rectf = new RectF(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight());
        // Maps the bitmap bounds through the current matrix to get its on-screen rectangle.
        matrix.mapRect(rectf);
        float height = rectf.height();
        float width = rectf.width();
        int screenHei = displayMetrics.heightPixels;
        // On each axis a picture smaller than the screen is centered; otherwise any gap at an edge
        // is closed. For example, a height of 960 on a 1920 screen gives top = 480.
        if(height < (float)screenHei){
            top = ((float)screenHei - height) / 2.0F;
        }else
        if(rectf.top > 0.0F){
            top = -rectf.top;
        }else
        if(rectf.bottom < (float)screenHei){
            top = (float)screenHei - rectf.bottom;
        }
        // screenHei is reused for the width here, and yd holds the horizontal shift.
        screenHei = displayMetrics.widthPixels;
        if(width < (float)screenHei){
            yd = ((float)screenHei - width) / 2.0F;
        }else
        if(rectf.left > 0.0F){
            yd = -rectf.left;
        }else if(rectf.right < (float)screenHei){
            yd = (float)screenHei - rectf.right;
        }
        baseMatrix.postTranslate(yd, top);
        pictureView.setImageMatrix(baseMatrix);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id)
        {
        case R.id.btn_left:
            finish();
            break;
        case R.id.btn_right:
            //download
            if(this.filePath != null){
                this.setResult(104);
                this.finish();
                break;
            }
            if(imageUrl != null){
                String url = imageUrl;
                Logger.debug("WeiboPictureActivity", "onDownloadStartNoStream     url=" + url);

                String filename = URLUtil.guessFileName(url, null, null);

                String status = Environment.getExternalStorageState();
                // Without mounted external storage, an error dialog task is posted with the
                // storage state and the guessed file name, and no download starts.
                if(!status.equals(Environment.MEDIA_MOUNTED)){
                    handler.post(new SdcardErrorDialogTask(this, status, filename));
                    return;
                }

                URI uri;
                try{
                    // The URL is percent-decoded and rebuilt through the multi-argument URI
                    // constructor, which re-quotes illegal characters. Any failure is logged and
                    // abandons the download.
                    byte data[] = url.getBytes();
                    String str = new String(URLUtil.decode(data));
                    ParsedUrl parsedurl = new ParsedUrl(str);
                    String frag = null;
                    String query = null;
                    String path = parsedurl.path;
                    if(path.length() > 0){
                        int s;
                        // The fragment is cut off first, then the query, e.g. path
                        // "/a/b.jpg?x=1#top" yields frag "top", query "x=1" and path "/a/b.jpg".
                        s = path.lastIndexOf('#');
                        if(s != -1){
                            frag = path.substring(s + 1);
                            path = path.substring(0, s);
                        }
                        s = path.lastIndexOf('?');
                        if(s != -1){
                            query = path.substring(s + 1);
                            path = path.substring(0, s);
                        }
                    }
                    uri = new URI(parsedurl.scheme, parsedurl.userInfo, parsedurl.host, parsedurl.port, path, query, frag);
                }catch(Exception e){
                    Logger.warn("WeiboPictureActivity", "Could not parse url for download: " + url, e);
                    return;
                }
                // The WebView cookie for the URL is sent with the download request.
                String cookie = CookieManager.getInstance().getCookie(url);

                // The row handed to DownloadTask names the target URI, the notification receiver,
                // the suggested file name and the host as description.
                ContentValues values = new ContentValues();
                values.put("uri", uri.toString());
                values.put("cookiedata", cookie);
                values.put("useragent", (String)null);
                values.put("notificationpackage", this.getPackageName());
                values.put("notificationclass", DownloadFileActivity.class.getCanonicalName());
                values.put("visibility", Integer.valueOf(1));
                values.put("mimetype", (String)null);
                values.put("hint", filename);
                values.put("description", uri.getHost());

                long contentLength = -1;
                if(contentLength > 0){
                    values.put("total_bytes", Long.valueOf(contentLength));
                }
                (new DownloadTask()).execute(new ContentValues[] {
                    values
                });
                break;
            }
            // With neither a file nor a URL there is nothing to save, so control falls through to
            // show the header again.
            Logger.error("WeiboPictureActivity", "Image loading failed");
            //图片未加载时重新显示头部
        case R.id.weibo_gif_view:
        	// Reveals the header and posts another ten-second hide task.
        	headerBar.setVisibility(View.VISIBLE);
	        scheduleHide();
	        break;
        default:
            break;
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        Drawable drawable = pictureView.getDrawable();
        // Both matrices are replaced, discarding any pan or zoom, and the display metrics are
        // re-read before fitting to the new screen size.
        baseMatrix = new Matrix();
        savedMatrix = new Matrix();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if(drawable != null){
            // The drawable is cast to BitmapDrawable, so the picture must have been set as a
            // bitmap.
            fitToScreen(((BitmapDrawable)drawable).getBitmap());
            if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
                centerImage(((BitmapDrawable)drawable).getBitmap());
            }else
            if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                centerImage(((BitmapDrawable)drawable).getBitmap());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.weibo_picture);
        displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        headerBar = (HeaderBar)findViewById(R.id.header_bar);
        pictureLayout = (FrameLayout)findViewById(R.id.weibo_picture_layout);
        pictureView = (ImageView)findViewById(R.id.weibo_picture);
        gifView = (LinearLayout)findViewById(R.id.weibo_gif_view);
        loadingDialog = new ProgressDialog(this);

        pictureView.setVisibility(View.GONE);
        pictureView.setOnTouchListener(this);
        pictureView.setOnClickListener(this);
        headerBar.setLeftClickListener(this);
        headerBar.setRightClickListener(this);
        gifView.setOnClickListener(this);
       
        // An alpha of 60 out of 255 makes the header translucent over the picture.
        headerBar.getBackground().setAlpha(60);
        headerBar.setVisibility(View.GONE);
       
        gestureDetector = new GestureDetector(this, new PictureGestureListener(this));
       
        // The hide timer starts before any source is chosen, so the first hide task is already
        // pending.
        scheduleHide();
        Intent intent = this.getIntent();
        filePath = intent.getStringExtra("path");
        imageUrl = intent.getStringExtra("url");
        Message msg = new Message();
        if(filePath != null){
            // is_delete defaults to true; only an explicit false hides the right button.
            deleteAfterShare = intent.getBooleanExtra("is_delete", true);
            if(!deleteAfterShare){
                headerBar.setRightVisibility(View.GONE);
            }else{
                headerBar.setRightText(R.string.weibo_share_delete);
                headerBar.setRightVisibility(View.VISIBLE);
                headerBar.setRightClickListener(this);
            }
			
            // Message 1 is sent only with a non-empty path and mounted storage; otherwise message
            // 2 is sent.
            if((!TextUtils.isEmpty(filePath)) & Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                msg.what = 1;
                handler.sendMessage(msg);
            }else{
                msg.what = 2;
                handler.sendMessage(msg);
            }
			
        }else if(imageUrl != null){
            // The progress dialog covers the background fetch by PictureLoadThread.
            showProgressDialog();
            headerBar.setRightText(R.string.weibo_picture_save);
            headerBar.setRightVisibility(View.VISIBLE);
            headerBar.setRightClickListener(this);
			
           //使用线程加载图片
			new PictureLoadThread(this).start();
		   
        }else if(filePath == null || imageUrl == null){
			showProgressDialog();
			// Neither extra was given, so message 5 goes to the handler while the dialog is shown.
			msg.what = 5;
			handler.sendMessage(msg);
		}
    }

    @Override
    protected void onDestroy(){
        // Pending hide tasks and messages are removed first so none run against destroyed views.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Clearing the image drops the view's reference to the bitmap.
        pictureView.setImageBitmap(null);
        System.gc();
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionevent) {
        ImageView imageview = (ImageView)v;
        // Masking with ACTION_MASK drops the pointer index bits and keeps the action code.
        switch(motionevent.getAction() & MotionEvent.ACTION_MASK)
        {
        default:
            break;

        case MotionEvent.ACTION_DOWN:
            // touchMode 0 is idle, 1 dragging and 2 pinching; the matrix at touch-down is saved as
            // the base for the gesture.
            savedMatrix.set(baseMatrix);
            startPoint.set(motionevent.getX(), motionevent.getY());
            touchMode = 1;
            break;

        case MotionEvent.ACTION_MOVE:
            if(touchMode == 1){
                // Restoring the saved matrix before translating makes each move absolute from the
                // start point, so offsets do not build up across events.
                baseMatrix.set(savedMatrix);
                baseMatrix.postTranslate(motionevent.getX() - startPoint.x, motionevent.getY() - startPoint.y);
            }else
            if(touchMode == 2){
                float f = pointerDistance(motionevent);
                // The scale is the current distance over the starting distance, applied around the
                // midpoint, e.g. 150 over 100 zooms by 1.5. Spans of 10 pixels or less are
                // ignored.
                if(f > 10F){
                    baseMatrix.set(savedMatrix);
                    float f1 = f / startDistance;
                    baseMatrix.postScale(f1, f1, midPoint.x, midPoint.y);
                }
            }
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
            startDistance = pointerDistance(motionevent);
            // A pinch starts only when the fingers are more than 10 pixels apart; otherwise the
            // mode stays as it was.
            if(pointerDistance(motionevent) > 10F){
                savedMatrix.set(baseMatrix);
                midPoint.set((motionevent.getX(0) + motionevent.getX(1)) / 2.0F, (motionevent.getY(0) + motionevent.getY(1)) / 2.0F);
                touchMode = 2;
            }
            break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            // Lifting any finger ends the gesture, so after a pinch the remaining finger does not
            // drag until the next touch-down.
            touchMode = 0;
            break;
        }
        // The matrix is applied on every event, and the gesture detector's result decides whether
        // the touch is consumed.
        imageview.setImageMatrix(baseMatrix);
        return gestureDetector.onTouchEvent(motionevent);
    }
	
	  private GestureDetector gestureDetector;
    private final int resultCode;
    private boolean deleteAfterShare;
    ProgressDialog loadingDialog;
    FrameLayout pictureLayout;
    LinearLayout gifView;
    ImageView pictureView;
    Handler handler;
    int touchMode;
    Matrix baseMatrix;
    Matrix savedMatrix;
    PointF startPoint;
    PointF midPoint;
    /**
     * Pointer distance when the pinch began; it is the denominator of the zoom ratio.
     */
    float startDistance;
    float fitScale;
    float heightScale;
    float widthScale;
    String filePath;
    DisplayMetrics displayMetrics;
    String imageUrl;
	HeaderBar headerBar;

}
