/*
 * Browser activity that hands tab, layout and menu setup to home-board and toolbar singletons and
 * updates the tool kit when packages are removed. It ends home-board editing on touches above the
 * web app view, and logs a failing base touch dispatch instead of passing it on. Debug builds post
 * the extension check after creation, and destruction releases the shared Weibo home view.
 */
package com.pelvolor.browsercn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.pelvolor.browsercn.home.BoardSingleton;
import com.pelvolor.browsercn.home.HomeBoard;
import com.pelvolor.browsercn.home.ToolbarSingleton;
import com.pelvolor.browsercn.weibo.ui.WeiboHomeView;
import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.BrowserConfig;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.TabView;
import com.pelvolor.browsercommon.bookmark.ToolKit;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.util.ProgressUtils;
import com.pelvolor.browsercommon.ui.OverlayView;

public class CNBrowserActivity extends BrowserActivity {
	
	@Override
	protected final void initTabs() {
		BoardSingleton.getInstance(this);
	}
	
	@Override
	protected final boolean onIntentReceived(Context context, Intent intent) {
		String action = intent.getAction();
		String packageName = intent.getData().getSchemeSpecificPart();
		boolean handled = false;
		// Removal reports handled only when a tool is registered under the package name; an index
		// below zero leaves handled false.
		if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			int toolIndex = ToolKit.getToolIndexByName(context, packageName);
			if (toolIndex >= 0) {
				ToolKit.removeTool(context, toolIndex);
				handled = true;				
			}
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(action)
				|| Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
			// Install or update only asks for an extension rescan, so handled stays false.
			context.sendBroadcast(new Intent("com.pelvolor.action.SEARCH_EXTENSIONS"));
		}
		return handled;
	}


	@Override
	protected final void initLayout() {
		HomeBoard.show(this);
	}


	@Override
	protected final void initMenu() {
		ToolbarSingleton.getInstance(this);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		TabControl tc = TabControl.getInstance();
		HomeBoard h = (HomeBoard) OverlayView.getCurrent();
		if (tc != null) {
			TabView cur = tc.getCurrentTab();
			if (cur != null) {
				if (h != null) {
					// Editing ends only while the current tab shows no load progress and the home
					// board shows its tab at index 1.
					if (cur.getProgress() == 0 && h.getCurrentTab() == 1) {
						View web = h.getWebAppView();
						if (web != null) {
							int[] loc = new int[2];
							web.getLocationOnScreen(loc);
							// a touch above the web app view ends editing
							if (ev.getY() < loc[1]) {
								h.setEditing(false);
							}
						}
					}
				}				
			}
		}
		boolean result = false;
		try {
			result = super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			result = true;
			Logger.logError(tag, "dispatchTouchEvent", e);
		}		
		return result;
	}	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (BrowserConfig.debugEnabled) {
			// The post-create extension check is queued only when debug is enabled.
			ProgressUtils.post(new ActivityPostCreateTask(this));
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared Weibo home view only if one was created.
		if (WeiboHomeView.getInstance() != null) {
			WeiboHomeView.getInstance();
			WeiboHomeView.release();
		}
	}
	
}
