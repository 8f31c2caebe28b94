/*
 * Handles message code 107. Under BrowserActivity.stateLock, if the activity's wake lock is held,
 * it releases the lock and stops loading in all tabs. Other message codes are ignored.
 */
package com.pelvolor.browsercommon;

import android.os.Handler;
import android.os.Message;

import com.pelvolor.browsercommon.util.Logger;

/**
 * Release lock handler
 */
final class ReleaseLockHandler extends Handler {

	final BrowserActivity activity;
	
	ReleaseLockHandler(BrowserActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 107: // release lock message
                // if there is a WakeLock set, it is time to reset it
                synchronized (BrowserActivity.stateLock) {
                    if(activity.wakeLock != null && activity.wakeLock.isHeld()) {
                        activity.wakeLock.release();

                        TabControl t = TabControl.getInstance();
                        if(t != null) {
                            // Loading is stopped only when a held lock was actually released; a
                            // missing TabControl is only logged.
                            t.stopAllLoading();
                        } else {
                            Logger.log(activity.tag, "TabControl.getInstance() = null");
                        }
                    }
                }
                break;
        }
    }
}
