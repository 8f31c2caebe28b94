/*
 * Application class that, outside debug mode, starts the vendor SDK pieces and, in every mode,
 * installs logging hooks. Incoming intents and bundles are routed to the browser activity or to
 * the Weibo login, share and dialog screens. A "sina" event moves the shared Weibo home view into
 * the given tab, and one-time init sends the Weibo API service request after the base setup.
 */
package com.pelvolor.browsercn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.vendor.sdk.CNBootstrap;
import com.pelvolor.browsercn.settings.CnSettings;
import com.pelvolor.browsercn.weibo.WeiboApiService;
import com.pelvolor.browsercn.weibo.WeiboLoginActivity;
import com.pelvolor.browsercn.weibo.WeiboShareActivity;
import com.pelvolor.browsercn.weibo.ui.WeiboHomeView;
import com.pelvolor.browsercn.weibo.ui.WeiboLoginDialog;
import com.pelvolor.browsercommon.BrowserApp;
import com.pelvolor.browsercommon.TabView;
import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.net.RequestSender;
import com.pelvolor.browsercommon.util.Logger;

public class CNBrowserApp extends BrowserApp {

	public CNBrowserApp() {
		// Sets the base class log tag and static app reference at construction, before any
		// lifecycle callback.
		logTag = "NSBrowserCN";
		app = this;
	}

	
	@Override
	public final void initComponents() {
		// The four SDK calls run in this order only outside debug mode; the hooks below are set in
		// both modes.
		if (!debugMode) { // 正式模式下注册第三方中间件
			CNBootstrap.initFramework(this);
			CNBootstrap.initAnalytics();
			CNBootstrap.initPush(this);
			CNBootstrap.initSdk(this);		
		}
		Logger.setHooks(new CNBrowserHooks());
	}
	

	@Override
	public final void onIntentReceived(Context context, Intent intent) {
		// Retargets the incoming intent to open the browser activity, keeping its action, data and
		// extras.
		intent.setClass(context, CNBrowserActivity.class);
		startActivity(intent);
	}
	
	
	@Override
	public final void onBundleReceived(Context context, Bundle bundle) {
		Intent intent = new Intent(this, WeiboLoginActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);		
	}
	
	
	@Override
	public final void onBundleWithCallback(Context context, Bundle bundle, JsonResponseHandler resp) {
		// Unlike the other bundle handlers, login here is a dialog whose result goes to the given
		// handler.
		WeiboLoginDialog login = new WeiboLoginDialog(context, bundle);
		login.setLoginCallback(resp);
		login.show();
	}
	
	
	@Override
	public final void onBundleStarted(Context context, Bundle bundle) {
		Intent intent = new Intent(this, WeiboShareActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	
	@Override
	public final void onBundleFinished(Context context, Bundle bundle) {
		Intent intent = new Intent(this, CNBrowserActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
		
	
	@Override
	public final void onEventReceived(Context context, TabView tab, String lib) {
		if (tab != null && !TextUtils.isEmpty(lib)) {
			if ("sina".equals(lib)) {
				WeiboHomeView wbk = WeiboHomeView.getInstance(context);
				// A view can have only one parent, so the shared instance is detached from its
				// previous container before being set as this tab's content.
				ViewGroup pa = (ViewGroup) wbk.getParent();
				if (pa != null) {
					pa.removeView(wbk);
				}
				tab.setContentView(wbk);
				tab.setTabListener(wbk);
				tab.setTitle(lib);
			}
		}
	}
	
	

	@Override
	public final void initOnce() {
		super.initOnce();
		// Runs after the base one-time init; the service is given the debug flag.
		RequestSender.send(new WeiboApiService(debugMode));
	}


	@Override
	protected final void initServices() {
		CnSettings.init(this);
	}


	
	@Override
	public final boolean isDebugBuild() {
		// Always reports a non-debug build, whatever debugMode holds.
		return false;
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
}
