/*
 * Handles taps on toolbox entries and store-rating links for the browser's main activity. A lazily
 * created single instance keeps the BrowserActivity and its PackageManager. Its constructor sends
 * the extension-search broadcast and, when BrowserConfig.useMarket is set, fills the static
 * rateUrl and marketUrl. onToolClicked reads a tool's type and name from ToolKit by list index,
 * then either opens a built-in screen or fires the tool's callback intent. checkExtensions removes
 * stored extension tools whose intent no longer resolves to any activity.
 */
package com.pelvolor.browsercommon.provider;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.BrowserConfig;
import com.pelvolor.browsercommon.DownloadFileActivity;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.bookmark.LinkItem;
import com.pelvolor.browsercommon.bookmark.ToolKit;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.user.UserManager;
import com.pelvolor.cloud.ServerConfig;

import java.util.Iterator;
import java.util.List;

/**
 * 工具箱管理
 * 
 */
public final class ToolKitManager{

	/**
	 * Starts as the scheme prefix only. The constructor sets it to that prefix and the package name
	 * when useMarket is set.
	 */
	public static String marketUrl = "market://details?id=";
	/**
	 * Web form of the store page; the constructor appends the package name to it to build rateUrl.
	 */
	public static String marketUrlPrefix = "https://market.android.com/details?id=";
	/**
	 * Stays null unless the constructor ran with useMarket set; rateApp opens it when the store
	 * app is not installed.
	 */
	public static String rateUrl = null;

	private static ToolKitManager instance = null;

	private BrowserActivity activity;
	private PackageManager packageManager;

	/**
	 * The Context must be a BrowserActivity, since it is cast without a check and kept for
	 * starting activities and for tool lookups. With useMarket set and package name p, rateUrl
	 * becomes marketUrlPrefix plus p, and marketUrl becomes the market scheme prefix plus p.
	 */
	private ToolKitManager(Context context) {
		activity = (BrowserActivity) context;
		packageManager = context.getPackageManager();
		Logger.debug("ToolKitManager", "ToolKitManager constructor");
		
		if(BrowserConfig.extensionsEnabled){
			context.sendBroadcast(new Intent("com.pelvolor.action.SEARCH_EXTENSIONS"));
		}
		
		if (BrowserConfig.useMarket) {
			StringBuffer sb = new StringBuffer(marketUrlPrefix);
			sb.append(BrowserConfig.marketPackageName);
			rateUrl = sb.toString();
			marketUrl = new StringBuffer("market://details?id=").append(BrowserConfig.marketPackageName).toString();
		}
	}
	
	public static void prepare() {
	}

	/**
	 * Only the first call's Context is used; after reset, the next call builds a new instance from
	 * its own Context, which repeats the broadcast and the URL setup.
	 */
	public static ToolKitManager getInstance(Context context) {
		if (instance == null) {
			instance = new ToolKitManager(context);
		}
		return instance;
	}

	public static void reset() {
		instance = null;
	}

	/**
	 * Returns null before getInstance has run or after reset.
	 */
	public static ToolKitManager getExistingInstance() {
		return instance;
	}

	/**
	 * 工具点击事件处理类
	 * 
	 * @param index
	 */
	public final void onToolClicked(int index) {
		// Both lookups use the position in the toolbox list; entries of type 5 or 6 are then
		// matched against ToolKit.categories by name.
		int toolType = ToolKit.getToolTypeByIndex(activity, index);
		String name = ToolKit.getToolNameByIndex(activity, index);

		// With extensions enabled, categories 0 to 3 are handled and each tap is tracked. The
		// separate switch lets type 0 entries start an intent whose action is their callback
		// content; an empty callback does nothing, and a missing target is only logged.
		if (BrowserConfig.extensionsEnabled) {
			if (toolType == 5 || toolType == 6) {
				if (name.equals(ToolKit.categories[0])) {
					Logger.trackEvent(activity, "Tools ", "click-bookmark");
					activity.openBookmarks(false);
				} else if (name.equals(ToolKit.categories[1])) {
					Logger.trackEvent(activity, "Tools ", "click-download");
					Intent intent = new Intent(activity, DownloadFileActivity.class);
					activity.startActivity(intent);
				} else if (name.equals(ToolKit.categories[2])) {
					Logger.trackEvent(activity, "Tools ", "click-history");
					activity.openBookmarks(true);
				} else if (name.equals(ToolKit.categories[3])) {
					// click-readinglist
					Logger.trackEvent(activity, "Tools ", "click-readinglist");
					activity.openReadingList();
				} else {
					Logger.debug("ToolKitManager", "unknown tool item");
				}
			}

			switch (toolType) {
			case 0:
				String callbackContent = ToolKit.getToolCallbackContentByIndex(activity, index);
				Logger.debug("ToolKitManager", new StringBuilder("callback=").append(callbackContent).toString());
				if (!TextUtils.isEmpty(callbackContent)) {
					try {
						Intent i = new Intent(callbackContent);
						Logger.debug("ToolKitManager", "i=" + i);
						activity.startActivity(i);
					} catch (ActivityNotFoundException ex) {
						Logger.error("ToolKitManager", "onToolClicked", ex);
					}
				}
				break;
			}

		} else {
			// Without extensions, nothing is tracked, type 0 entries do nothing, and categories[4]
			// is also handled. That tap opens a tab on feedbackUrl followed by ?uid= with the user
			// id and &app= with the package name.
			if (toolType == 5 || toolType == 6) {
				if (name.equals(ToolKit.categories[0])) {
					activity.openBookmarks(false);
				} else if (name.equals(ToolKit.categories[1])) {
					Intent intent = new Intent(activity, DownloadFileActivity.class);
					activity.startActivity(intent);
				} else if (name.equals(ToolKit.categories[2])) {
					activity.openBookmarks(true);
				}else if (name.equals(ToolKit.categories[3])) {
					activity.openReadingList();
				} else if (name.equals(ToolKit.categories[4])) {
					StringBuilder sb = new StringBuilder();
					sb.append(ServerConfig.feedbackUrl);
					sb.append("?uid=");
					sb.append(UserManager.getExistingInstance().getUid());
					sb.append("&app=");
					sb.append(activity.getPackageName());
					TabControl.getInstance().openUrl(sb.toString());
				} else {
					Logger.debug("ToolKitManager", "unknown tool item");
				}
			}
		}
	}

	/**
	 * Probes for the package com.android.vending. If it is found, marketUrl is viewed through it
	 * and a missing handler is only logged; otherwise rateUrl opens in a browser tab.
	 */
	public final void rateApp() {
		PackageManager pm = activity.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo("com.android.vending", PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error("ToolKitManager", "rateMe:", e);
		}

		if (pi != null) {
			String uri = marketUrl;
			try {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				activity.startActivity(myIntent);
			} catch (ActivityNotFoundException e) {
				Logger.error("ToolKitManager", "rateMe:", e);
			}
		} else {
			TabControl.getInstance().openUrl(rateUrl);
		}
	}

	/**
	 * Walks the stored extension tools and drops each one whose iconUrl, used as an intent action,
	 * resolves to no default activity; entries with an empty iconUrl are skipped. The
	 * do-while(true) loop ends only at the return when the iterator is exhausted, and continue
	 * goes back to that check.
	 */
	public final void checkExtensions() {
		List datas = ToolKit.getInstalledExtensionsCallBack(activity);
		if ((datas == null) || (datas.isEmpty())) {
			return;
		}

		List resloveInfos = null;

		Iterator iterator = datas.iterator();
		do {
			if (!iterator.hasNext()) {
				return;
			}

			LinkItem toolInfo = (LinkItem) iterator.next();
			if (TextUtils.isEmpty(toolInfo.iconUrl)) {
				continue;
			}

			try {
				Intent intent = new Intent(toolInfo.iconUrl);
				resloveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

				if (resloveInfos.isEmpty()) {
					ToolKit.removeTool(activity, toolInfo.rowId);
				}
			} catch (ActivityNotFoundException e) {
				Logger.error("ToolKitManager", "checkExtension", e);
			}
		} while (true);
	}
	
}
