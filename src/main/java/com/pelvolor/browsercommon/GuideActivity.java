/*
 * Shows a splash screen with the app version. When a network is connected, it also requests an
 * interstitial ad and stretches the wait before moving on from 2 to 8 seconds. onResume runs the
 * application's one-time setup and posts ProceedRunnable after that delay. The ad callbacks record
 * in adShown, under adLock, whether an ad got on screen, and a failed load, a dismissed ad or
 * leaving the app hands control to the application through onBundleFinished.
 */
package com.pelvolor.browsercommon;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.util.Logger;

public class GuideActivity extends Activity implements AdListener {

    private InterstitialAd adView;
    /**
     * 2000 ms without a network; onCreate raises it to 8000 when connected, before onResume reads
     * it.
     */
    private int delayMillis = 2000; // 延迟时间
    Object adLock = new Object();
    /**
     * Written only inside adLock; only a failed load sets it to false.
     */
    boolean adShown;

	@Override
	public final void onFailedToReceiveAd() {
		synchronized (adLock) {
			adShown = false;
		}
    	Log.i("GuideActivity", "---onFailedToReceiveAd --");
    	((BrowserApp) getApplicationContext()).onBundleFinished(this,
                new Bundle());
    	// After a failed load the splash closes right away instead of waiting for the delay.
    	finish();
	}

	@Override
	public final void onReceiveAd(final Ad ad) {
		// Callbacks for any other ad object are ignored, so only the ad requested here is shown.
		if (ad == adView) {
			synchronized (adLock) {
				adShown = true;
			}
	    	Log.i("GuideActivity", "---onReceiveAd --");
	    	adView.show();
		}
	}

	@Override
	public final void onPresentScreen() {
		synchronized (adLock) {
			adShown = true;
		}
    	Log.i("GuideActivity", "---onPresentScreen --");
	}

	@Override
	public final void onDismissScreen() {
		synchronized (adLock) {
			adShown = true;
		}
    	Log.i("GuideActivity", "---onDismissScreen --");
    	
    	((BrowserApp) getApplicationContext()).onBundleFinished(this,
                new Bundle());
	}

	@Override
	public final void onLeaveApplication() {
		synchronized (adLock) {
			adShown = true;
		}
    	Log.i("GuideActivity", "---onLeaveApplication --");
    	
    	((BrowserApp) getApplicationContext()).onBundleFinished(this,
                new Bundle());
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);

        String versionName;
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The label is "V" followed by the package's versionName; if the package lookup fails,
            // the layout's own text stays.
            versionName = "V" + info.versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.warn("GuideActivity", "NameNotFoundException", ex);
            versionName = "";
        }

        TextView name = (TextView)findViewById(R.id.guide_name);
        TextView version = (TextView)findViewById(R.id.guide_version);
        name.getPaint().setFakeBoldText(true);
        version.getPaint().setFakeBoldText(true);

        if (!TextUtils.isEmpty(versionName)) {
            version.setText(versionName);
        }
        ConnectivityManager connManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = connManager.getActiveNetworkInfo();
        boolean isConnected = netinfo != null && netinfo.isConnected();
        // 无网络情况下,不显示广告
        if (isConnected) {
        	delayMillis = 8000;

	        // 创建Google广告
	        adView = new InterstitialAd(this, "YOUR_AD_UNIT_ID");
	        AdRequest adRequest = new AdRequest();
	        adView.setAdListener(this);
	        adView.loadAd(adRequest);
        }
    }

    @Override
    protected void onDestroy() {
    	if (adView != null) {
    		adView.destroy();
    	}
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the splash cannot be left before it moves on.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((BrowserApp) getApplicationContext()).initOnce();
        Handler handler = new Handler();
        handler.postDelayed(new ProceedRunnable(this), delayMillis);
    }
}
