/*
 * Checks for a newer APK of the browser and holds the state that the dialog, listener and task
 * classes in this package read and write. A check starts from checkUpdateSilently or
 * checkUpdateManually, and both set checking, which blocks a second check until some result path
 * clears it. requestUpdateInfo sends a CheckUpdateApkRequest carrying the SDK level and a screen
 * class. Its UpdateResponseListener fills newVersionName, apkUrl, apkSize, updateInfo and
 * hasUpdate, then posts result runnables to handler. The manual path adds a spinner dialog kept in
 * a static field and shared through showProgress and hideProgress.
 */
package com.pelvolor.browsercommon.reporting;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.download.DownloadChecker;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.cloud.CheckUpdateApkRequest;

public final class ApkUpdater {
    /**
     * Single shared object. getInstance(Context) creates it, and the background tasks read this
     * field directly, so it must exist before they run.
     */
    static ApkUpdater instance = null;
    
    Handler handler;
    
    BrowserActivity activity;
    
    String apkDir;
    String versionCode;

    CheckUpdateApkRequest updateRequest;
    
    private static ProgressDialog progressDialog;

    String newVersionName;
    String apkUrl;
    int apkSize;
    String updateInfo;
    
    DownloadChecker downloader;
    
    boolean hasUpdate;
    boolean checkingManually;
    /**
     * Set while a check or its follow-up dialog is in progress; the listeners and runnables in
     * this package reset it to false when a path ends.
     */
    public boolean checking;
    
    /**
     * Created once, so ProgressCancelListener can remove this exact pending callback from handler.
     */
    Runnable checkRunnable;
    
    private ApkUpdater(Context context) {
        handler = new Handler();
        checkRunnable = new UpdateInfoRunnable(this);
        
        versionCode = "";

        hasUpdate = false;
        checkingManually = false;
        checking = false;
        
        // The context must be a BrowserActivity; any other Context fails this cast with
        // ClassCastException.
        activity = (BrowserActivity) context;
        apkDir = BrowserSettings.getInstance().getDownloadPath();

        downloader = new DownloadChecker(activity, activity.getPackageName());
    }
    
    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static ApkUpdater getInstance() {
        return instance;
    }

    public static ApkUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new ApkUpdater(context);
        }
        return instance;
    }

    static void showProgress() {
        if ((progressDialog != null) && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * cancel() also runs the OnCancelListener set in checkUpdateManually, so hiding the spinner
     * this way runs ProgressCancelListener, which clears checking and cancels updateRequest.
     */
    static void hideProgress() {
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
        }
    }    
    
    final void requestUpdateInfo() {
        // Without an enabled server or an activity, the check ends at once with checking cleared.
        if (!CheckUpdateApkRequest.isServerEnabled() || 
                (activity == null)) {
            checking = false;
            return;
        }

        try {
            // versionCode is kept for DeleteOldApkTask, which parses it as an int.
            versionCode = String.valueOf(activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionCode);
        } catch(Exception ex) {
            checking = false;
            return;
        }
        
        // Only one update request is kept in flight; an earlier one is cancelled first.
        if (updateRequest != null) {
            updateRequest.cancel();
        }

        final int sdk = Build.VERSION.SDK_INT;
        String screen = "small";
        
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        float density = metrics.density;
        
        // Screen size is taken in density-independent pixels, then swapped so that width is the
        // longer side, which makes the class independent of orientation.
        int width = (int)(metrics.widthPixels / density);
        int height = (int)(metrics.heightPixels / density);
        
        int tmp;
        if (width <= height) {
            tmp = width;
            width = height;
            height = tmp;
        }
        
        // Example: 1080x1920 px at density 3 gives 360x640 dp, swapped to width 640 and height
        // 360. That fails the xlarge and large tests and passes normal. Sizes below every
        // threshold keep the default small.
        if (height >= 720 && width >= 960) {
            screen = "xlarge";
        } else if (height >= 480 && width >= 640) {
            screen = "large";
        } else if (height >= 320 && width >= 470) {
            screen = "normal";            
        } else if (height >= 320 && width >= 426) {
            screen = "small";            
        }

        updateRequest = new CheckUpdateApkRequest(activity, sdk, screen);
        updateRequest.setListener(new UpdateResponseListener(this));
        updateRequest.send();

        // Old APK cleanup starts only after versionCode is set, because the task compares archive
        // versions against it.
        new DeleteOldApkTask().execute();
    }

    public final void checkUpdateSilently() {
        // Returns without effect while another check is running.
        if (checking) {
            return;
        }
        
        checking = true;
        checkingManually = false;
        
        BrowserSettings.getInstance().isDebugBuild();
        
        requestUpdateInfo();
    }
    
    public final void checkUpdateManually() {
        if (checking) {
            return;
        }
        // A fresh spinner replaces any earlier one in the static field, so showProgress and
        // hideProgress act on this one.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(
                activity.getText(R.string.detection_update));
        showProgress();
        progressDialog.setOnCancelListener(new ProgressCancelListener(this));

        checking = true;
        checkingManually = true;
        // The request itself is sent one second later by UpdateInfoRunnable; cancelling the
        // spinner before then removes this callback.
        handler.postDelayed(checkRunnable, 1000);
    }
}
