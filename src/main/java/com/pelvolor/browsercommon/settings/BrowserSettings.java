/*
 * Keeps the browser's settings in memory, loads them from two SharedPreferences stores and pushes
 * them into every WebView WebSettings object registered with it. The constructor works out storage
 * paths and a cache quota, then calls loadSettings. That method reads the default preferences
 * (user-facing options) and a private "BrowserSettings" file (first-launch flag, content version
 * numbers, request times), and applies the result to each WebSettings in webSettingsList. The
 * setters shown change one field and write it back only when the value differs; the low-carbon and
 * private mode setters also reapply all WebSettings and notify SettingsListener objects. Static
 * helpers wipe cookies, history, form data, passwords, web storage, geolocation grants and icons.
 */
package com.pelvolor.browsercommon.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.download.Downloads;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.search.EngineTag;
import com.pelvolor.cloud.ServerConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses supply initialize(), which the constructor calls first. They must set the static
 * appContext before construction because the constructor reads it at once. Nothing in this class
 * assigns instance.
 */
public abstract class BrowserSettings {

	/**
	 * Application context used for every preference, directory and WebViewDatabase access; being
	 * static and read in the constructor, it must be non-null before any subclass is constructed.
	 */
	protected static Context appContext;

	protected static BrowserSettings instance;
	/**
	 * The font limits and defaults are fixed here and copied into every WebSettings by
	 * applyWebSettings; loadSettings reads textSize and zoomDensity from preferences but leaves
	 * the four font sizes alone.
	 */
	protected static int minFontSize = 8;
	protected static int minLogicalFontSize = 8;
	
	protected static int defaultFontSize = 16;
	protected static int defaultFixedFontSize = 13;
	protected static WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;
	protected static WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;


	/**
	 * path for storing HTML files
	 */
	public static String htmlDir = "";
	/**
	 * Set by the constructor together with htmlDir; these fields are static, so the most recently
	 * constructed instance decides them.
	 */
	public static String iconDir = "";
	public static String webAppDir = "";
	
	/**
	 * The five user-agent strings embed the default locale in lower case, so a zh_CN locale gives
	 * "zh_cn". updateUserAgents rebuilds them with a caller-supplied string, and loadSettings
	 * picks one by userAgentSetting.
	 */
	private static String linuxUserAgent = "Mozilla/5.0 (X11; "
			+ "Linux x86_64; " + Locale.getDefault().toString().toLowerCase()
			+ ") AppleWebKit/534.24 (KHTML, like Gecko) " + "Chrome/11.0.696.34 Safari/534.24";

	private static String windowsUserAgent = "Mozilla/5.0 (Windows NT 5.1; "
			+ "rv:8.0; " + Locale.getDefault().toString().toLowerCase()
			+ ") Gecko/20100101 Firefox/8.0 ";
	private static String iPhoneUserAgent = "Mozilla/5.0 (iPhone; U; CPU iPhone "
			+ "OS 4_0 like Mac OS X; "
			+ Locale.getDefault().toString().toLowerCase()
			+ ") AppleWebKit/532.9 (KHTML, like Gecko) "
			+ "Version/4.0.5 Mobile/8A293 Safari/6531.22.7";
	private static String iPadUserAgent = "Mozilla/5.0 (iPad; U; CPU OS 3_2 like "
			+ "Mac OS X; " + Locale.getDefault().toString().toLowerCase()
			+ ") AppleWebKit/531.21.10 (KHTML, like Gecko) "
			+ "Version/4.0.4 Mobile/7B367 Safari/531.21.10";
	private static String androidUserAgent = "Mozilla/5.0 (Linux; U; Android "
			+ android.os.Build.VERSION.RELEASE + "; "
			+ Locale.getDefault().toString().toLowerCase()
			+ "; Nexus One Build/FRF91) AppleWebKit/533.1 "
			+ "(KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

	/**
	 * Loaded from "exit_app_clear_option" with default 0, while resetExitClearOption forces 3.
	 */
	protected int exitClearOption;
	/**
	 * Null until loadSettings runs; setDownloadPath calls equals on it, so settings must be loaded
	 * first.
	 */
	protected String downloadPath;
	protected EngineTag webPageHost;

	/*
	 * 保存应用程序状态的设置项
	 */
	protected boolean fullScreen = false;
	protected boolean lowCarbonMode = false;
	protected boolean privateMode = false;
	/**
	 * Default 2 matches the loadSettings default; resetToDefaults uses -1 when the key is absent.
	 */
	protected int lockScreenMode = 2;
	protected boolean mobileMode = false;
	protected boolean nightMode = false;
	protected boolean enableFlash = true;
	protected boolean loadImages = true;
	protected boolean jsOpenWindowBlocked = true;
	protected boolean autofitPage = true;
	protected boolean saveFormData = true;
	protected String defaultTextEncoding = "";
	protected boolean savePassword = true;
	protected WebSettings.LayoutAlgorithm layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL;
	protected boolean overviewMode = false;
	protected boolean recordHistory = true;
	/**
	 * String code "0" to "4" read from "user_agent"; loadSettings maps it to one of the agent
	 * strings, and unknown or empty values fall back to the Android one.
	 */
	protected String userAgentSetting = "0";
	protected boolean firstLaunching = true;
	
	protected int versionCode = 0;
	protected boolean interceptHarmWebsite = true;
	protected String riskPrompt = "1";
	protected boolean checkDownload = true;
	protected int brightness = 51;
	/**
	 * -1 until loadSettings, which replaces it with the stored value or 0 when none was saved.
	 */
	protected long firstLaunchTime = -1L;
	protected int navigationCateVersion = 0;
	protected int hotlinkVersion = 1;
	protected int searchEngineVersion = 1;
	protected int keywordVersion = 1;
	protected int navigationPageVersion = 0;
	protected int searchCateVersion = 1;
	/**
	 * Starts as construction time; loadSettings keeps that value only when "sync_bookmark_time"
	 * was never written.
	 */
	protected long syncBookmarkTime = System.currentTimeMillis();
	protected int exitAppOption = 1;
	protected int searchEngineLocalVersion = -1;
	protected boolean openPrivacyDialog = false;
	protected boolean openLowCarbonDialog = false;
	protected boolean openMobileModeDialog = false;
	protected boolean exitMobileModeDialog = false;
	protected boolean webAppRemind = true;

	/**
	 * The string actually handed to setUserAgentString; chosen in loadSettings and copied into
	 * ServerConfig.cookie.
	 */
	protected String userAgent = null;
	protected int searchEngine = 0;

	protected boolean appCacheEnabled = true;
	protected boolean databaseEnabled = true;
	protected boolean domStorageEnabled = true;
	protected boolean geolocationEnabled = true;

	/**
	 * Replaced in the constructor by the quota AppCacheQuota allocates; resetToDefaults recomputes
	 * it.
	 */
	protected long appCacheMaxSize = Long.MAX_VALUE;
	protected String appCachePath = "";
	protected String databasePath = "";
	protected String geolocationPath = "";
	protected AppCacheQuota cacheManager;
	/**
	 * Every WebSettings registered through addWebSettings; applyToAllWebSettings reapplies the
	 * fields to all of them, and the list holds each object at most once.
	 */
	protected List<WebSettings> webSettingsList = new ArrayList<WebSettings>();
	/**
	 * Created lazily by addListener, so every notify path checks for null first.
	 */
	protected List<SettingsListener> settingsListeners;
	/**
	 * Gate for loadSettings: set by construction or markSyncNeeded and cleared at the end of a
	 * reload, so repeated loadSettings calls do nothing until marked again.
	 */
	private boolean needsSync;

	protected BrowserSettings() {
		// initialize() is abstract and runs before anything else here; in a subclass it runs
		// before that subclass's own field initializers and constructor body.
		initialize();
		try {
			// Resource default for the encoding, with "Latin-1" on failure; loadSettings later
			// overwrites the field from "text_encode" either way.
			defaultTextEncoding = appContext.getText(
					R.string.pref_default_text_encoding_default).toString();
		} catch (Exception e) {
			Logger.error("BrowserSettings", "init", e);
			defaultTextEncoding = "Latin-1";
		}
		// The three directories sit under the app's private data folder, for example
		// "/data/data/<package>/NSBrowser/html/" on a device.
		String dataDir = appContext.getFilesDir().getParent();
		BrowserSettings.htmlDir = dataDir + "/NSBrowser/html/";
		BrowserSettings.iconDir = dataDir + "/NSBrowser/icon/";
		BrowserSettings.webAppDir = dataDir + "/NSBrowser/webapp/";
		// getDir creates the folder if needed and returns its path; mode 0 is
		// Context.MODE_PRIVATE.
		this.appCachePath = appContext.getDir("appcache", 0).getPath();
		AppCacheSource appCacheSource = new AppCacheSource(appCachePath);
		ApplicationCacheSizeProvider appCacheSizeProvider = new ApplicationCacheSizeProvider(
				appCachePath);
		// The quota computed from the cache path and size provider becomes appCacheMaxSize before
		// any WebSettings receives it.
		this.cacheManager = new AppCacheQuota(appCacheSource,
				appCacheSizeProvider);
		this.appCacheMaxSize = cacheManager.getAllocatedQuota();
		this.databasePath = appContext.getDir("databases", 0).getPath();
		this.geolocationPath = appContext.getDir("geolocation", 0).getPath();
		// Forces the following loadSettings call to actually read the preferences.
		needsSync = true;
		loadSettings();
	}

	/**
	 * Returns the static field as is, which is null if nothing has set it.
	 */
	public static BrowserSettings getInstance() {
		return instance;
	}

	/**
	 * Called after a mode change so WebViews that are already open pick up the new values.
	 */
	private void applyToAllWebSettings() {
		for (WebSettings settings : webSettingsList) {
			applyWebSettings(settings);
		}
	}

	/**
	 * Copies the current fields into one WebSettings. JavaScript, wide viewport, file access and
	 * multiple windows are always on, while images, plugins, form and password saving, geolocation
	 * and cache mode depend on low-carbon and private mode.
	 */
	private void applyWebSettings(WebSettings settings) {
		settings.setJavaScriptEnabled(true);
		settings.setUserAgentString(userAgent);
		settings.setDefaultTextEncodingName(defaultTextEncoding);
		settings.setMinimumFontSize(minFontSize);
		settings.setMinimumLogicalFontSize(minLogicalFontSize);
		settings.setDefaultFontSize(defaultFontSize);
		settings.setDefaultFixedFontSize(defaultFixedFontSize);
		settings.setTextSize(textSize);
		settings.setDefaultZoom(zoomDensity);
		settings.setLayoutAlgorithm(layoutAlgorithm);
		settings.setUseWideViewPort(true);
		settings.setAllowFileAccess(true);
		settings.setLoadWithOverviewMode(overviewMode);
		// Stored as a "blocked" flag, so it is inverted: the default true means scripts may not
		// open windows.
		settings.setJavaScriptCanOpenWindowsAutomatically(!jsOpenWindowBlocked);

		settings.setAppCacheMaxSize(appCacheMaxSize);
		settings.setAppCachePath(appCachePath);
		settings.setDatabasePath(databasePath);
		settings.setGeolocationDatabasePath(geolocationPath);
		settings.setAppCacheEnabled(appCacheEnabled);
		settings.setDatabaseEnabled(databaseEnabled);
		settings.setDomStorageEnabled(domStorageEnabled);

		// Low-carbon mode overrides the user's choices: images and plugins are off whatever
		// loadImages or enableFlash hold.
		if (lowCarbonMode) {
			settings.setLoadsImagesAutomatically(false);
			// setPluginState only exists from API level 8, hence the SDK_INT > 7 check.
			if (android.os.Build.VERSION.SDK_INT > 7) {
				settings.setPluginState(WebSettings.PluginState.OFF);
			}
		} else {
			settings.setLoadsImagesAutomatically(loadImages);
			if (android.os.Build.VERSION.SDK_INT > 7) {
				// enableFlash false does not disable plugins; it switches them to ON_DEMAND.
				settings.setPluginState(enableFlash ? WebSettings.PluginState.ON
						: WebSettings.PluginState.ON_DEMAND);
			}
		}
		int myMode;
		// Private mode beats the saved choices: with privateMode, saveFormData and appCacheEnabled
		// all true, the result is still no form saving and LOAD_NO_CACHE.
		if (privateMode) {
			settings.setSaveFormData(false);
			settings.setSavePassword(false);
			settings.setGeolocationEnabled(false);
			myMode = WebSettings.LOAD_NO_CACHE;
		} else {
			settings.setSaveFormData(this.saveFormData);
			settings.setSavePassword(this.savePassword);
			settings.setGeolocationEnabled(this.geolocationEnabled);
			// Outside private mode the cache mode follows appCacheEnabled: true gives
			// LOAD_DEFAULT, false gives LOAD_NO_CACHE.
			if (appCacheEnabled) {
				myMode = WebSettings.LOAD_DEFAULT;
			} else {
				myMode = WebSettings.LOAD_NO_CACHE;
			}
		}
		settings.setCacheMode(myMode);
		settings.setNeedInitialFocus(false);
		settings.setSupportMultipleWindows(true);
		Logger.debug("BrowserSettings", "%%%updateWebSettings:" + settings);
	}

	/**
	 * Pushes the current lowCarbonMode to every listener; a null or empty list makes this a no-op.
	 */
	private void notifyLowCarbonListeners() {
		if (settingsListeners == null || settingsListeners.isEmpty()) {
			return;
		}
		for (SettingsListener listener : settingsListeners) {
			listener.onLowCarbonModeChanged(lowCarbonMode);
		}
	}

	/**
	 * Same pattern as notifyLowCarbonListeners, for privateMode.
	 */
	private void notifyPrivateModeListeners() {
		if (settingsListeners == null || settingsListeners.isEmpty()) {
			return;
		}
		for (SettingsListener listener : settingsListeners) {
			listener.onPrivacyModeChanged(privateMode);
		}
	}

	/**
	 * Private store for app state such as version numbers, request times and the first-launch
	 * flag, kept apart from the default preferences that hold user options; resetToDefaults clears
	 * only the default one.
	 */
	private static SharedPreferences getPrefs() {
		return appContext.getSharedPreferences("BrowserSettings", Context.MODE_PRIVATE);
	}

	private static SharedPreferences.Editor getPrefsEditor() {
		return getPrefs().edit();
	}
	
	/**
	 * Records the current time under "request_time_" plus the path, and isNewDaySince reads it
	 * back; commit writes synchronously.
	 */
	public static void saveRequestTime(String urlPath) {
		getPrefsEditor().putLong("request_time_" + urlPath, System.currentTimeMillis()).commit();
	}
	/**
	 * -1 means no time was ever recorded for this path.
	 */
	public static long getRequestTime(String urlPath) {
		return getPrefs().getLong("request_time_" + urlPath, -1);
	}
	/**
	 * Stored under its own key, apart from the time; an unknown path reads as false.
	 */
	public static void saveRequestSuccess(String urlPath, boolean success) {
		getPrefsEditor().putBoolean("request_success_" + urlPath, success).commit();
	}
	public static boolean getRequestSuccess(String urlPath) {
		return getPrefs().getBoolean("request_success_" + urlPath, false);
	}


	/**
	 * Runs every clearing helper in turn, plus WebStorage.deleteAllData for web storage; downloads
	 * are not included.
	 */
	static void clearAllBrowsingData() {
		clearCookies();
		clearBookmarkData();
		clearHistoryData();
		clearFormData();
		clearSavedPasswords();
		WebStorage.getInstance().deleteAllData();
		clearGeolocationPermissions();
		clearIcons();
	}


	/**
	 * Deletes every row under the downloads content URI, since no selection is given.
	 */
	public static void clearDownloads() {
		appContext.getContentResolver().delete(Downloads.CONTENT_URI, null, null);
	}

	/**
	 * 清除WebIconDatabase中所有的网页图标
	 */
	public static void clearIcons() {
		// getInstance may return null, and the removal is then skipped.
		WebIconDatabase iconDatabase = WebIconDatabase.getInstance();
		if (iconDatabase != null) {
			iconDatabase.removeAllIcons();
		}
	}

	/**
	 * Replaces the locale part of all five static agent strings. The userAgent in use changes only
	 * when loadSettings runs again after markSyncNeeded.
	 */
	public static void updateUserAgents(String userCountry) {
		linuxUserAgent = "Mozilla/5.0 (X11; "
				+ "Linux x86_64; " + userCountry
				+ ") AppleWebKit/534.24 (KHTML, like Gecko) "
				+ "Chrome/11.0.696.34 Safari/534.24";

		windowsUserAgent = "Mozilla/5.0 (Windows NT 5.1; "
				+ "rv:8.0; " +userCountry
				+ ") Gecko/20100101 Firefox/8.0 ";
		iPhoneUserAgent = "Mozilla/5.0 (iPhone; U; CPU iPhone "
				+ "OS 4_0 like Mac OS X; "
				+ userCountry
				+ ") AppleWebKit/532.9 (KHTML, like Gecko) "
				+ "Version/4.0.5 Mobile/8A293 Safari/6531.22.7";
		iPadUserAgent = "Mozilla/5.0 (iPad; U; CPU OS 3_2 like "
				+ "Mac OS X; " + userCountry
				+ ") AppleWebKit/531.21.10 (KHTML, like Gecko) "
				+ "Version/4.0.4 Mobile/7B367 Safari/531.21.10";
		androidUserAgent = "Mozilla/5.0 (Linux; U; Android "
				+ android.os.Build.VERSION.RELEASE + "; "
				+ userCountry
				+ "; Nexus One Build/FRF91) AppleWebKit/533.1 "
				+ "(KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
		
	}

	/**
	 * Expired and session cookies are removed before every remaining cookie is dropped.
	 */
	public static void clearCookies() {
		CookieManager manager = CookieManager.getInstance();
		manager.removeExpiredCookie();
		manager.removeSessionCookie();
		manager.removeAllCookie();
	}

	/**
	 * Calls BookmarkHistory.clearHistory and flags QuickAccessManager.syncPending; nothing happens
	 * when the ContentResolver is null.
	 */
	public static void clearBookmarkData() {
		ContentResolver cr = appContext.getContentResolver();
		if (cr != null) {
			BookmarkHistory.clearHistory();
			QuickAccessManager.syncPending = true;
		}
	}

	/**
	 * Same shape as clearBookmarkData, but it calls BookmarkHistory.clearSearches.
	 */
	public static void clearHistoryData() {
		ContentResolver cr = appContext.getContentResolver();
		if (cr != null) {
			BookmarkHistory.clearSearches();
			QuickAccessManager.syncPending = true;
		}
	}

	public static void clearFormData() {
		WebViewDatabase.getInstance(appContext).clearFormData();
	}

	/**
	 * Clears both saved site logins and HTTP authentication credentials.
	 */
	public static void clearSavedPasswords() {
		WebViewDatabase db = WebViewDatabase.getInstance(appContext);
		db.clearUsernamePassword();
		db.clearHttpAuthUsernamePassword();
	}

	public static void clearGeolocationPermissions() {
		// A NullPointerException here is swallowed, so this call does not fail for callers on that
		// exception.
		try {
			GeolocationPermissions.getInstance().clearAll();
		} catch (NullPointerException e) {
			// ignored
		}
	}

	public static boolean isDebugBuild() {
		return false;
	}

	public final boolean isFirstLaunching() {
		return firstLaunching;
	}

	/**
	 * One-way: the false value is persisted to the private store, and this class never writes true
	 * back.
	 */
	public final void clearFirstLaunching() {
		if (firstLaunching) {
			firstLaunching = false;
			getPrefsEditor().putBoolean("is_first_launching", firstLaunching).commit();
		}
	}

	public final boolean isNightMode() {
		return nightMode;
	}

	public final int getVersionCode() {
		return versionCode;
	}
	
	public final boolean isInterceptHarmWebsite() {
		return interceptHarmWebsite;
	}

	/**
	 * Returns the same value as isInterceptHarmWebsite.
	 */
	public final boolean isSecurityCheckEnabled() {
		return isInterceptHarmWebsite();
	}

	public final String getRiskPrompt() {
		return riskPrompt;
	}
	
	public final int getNavigationPageVersion() {
		return navigationPageVersion;
	}
	
	public final int getSearchCateVersion() {
		return searchCateVersion;
	}

	public final int getNavigationCateVersion() {
		return navigationCateVersion;
	}

	public final int getSearchEngineVersion() {
		return searchEngineVersion;
	}

	public final int getHotlinkVersion() {
		return hotlinkVersion;
	}

	/**
	 * Resets to engine 0 in the default preferences, with no write when it is already 0.
	 */
	public final void resetSearchEngine() {
		if (searchEngine != 0) {
			searchEngine = 0;
			PreferenceManager.getDefaultSharedPreferences(appContext).edit()
					.putInt("search_engine", searchEngine).commit();
		}
	}

	

	public final long getSyncBookmarkTime() {
		return syncBookmarkTime;
	}


	
	/**
	 * Only sets the flag; the next loadSettings call performs the reload.
	 */
	public final void markSyncNeeded() {
		needsSync = true;
	}


	/**
	 * Writes 1, which is also the loadSettings default.
	 */
	public final void resetExitOption() {
		if (exitAppOption != 1) {
			exitAppOption = 1;
			PreferenceManager.getDefaultSharedPreferences(appContext).edit()
					.putInt("exit_app_option", exitAppOption).commit();
		}
	}
	
	/**
	 * Writes 3, which differs from the 0 that loadSettings uses when the key is absent.
	 */
	public final void resetExitClearOption() {
		if (exitClearOption != 3) {
			exitClearOption = 3;
			PreferenceManager.getDefaultSharedPreferences(appContext).edit()
					.putInt("exit_app_clear_option", exitClearOption).commit();
		}
	}

	public final int getBrightness() {
		return brightness;
	}

	/**
	 * Returns the same single brightness value as getBrightness.
	 */
	public final int getNightModeBrightness() {
		return getBrightness();
	}

	public final long getFirstLaunchTime() {
		return firstLaunchTime;
	}
	
	/**
	 * Once dismissed, the false flag is kept in the private store and loadSettings reads it back.
	 */
	public final void dismissWebAppRemind() {
		if (webAppRemind) {
			webAppRemind = false;
			getPrefsEditor().putBoolean("webapp_remind", webAppRemind).commit();
		}
	}
	
	public final boolean isWebAppRemind() {
		return webAppRemind;
	}
	
	/**
	 * Removes all listeners and leaves the WebSettings registrations in place.
	 */
	public final void clearSettingsListeners() {
		if (settingsListeners == null || settingsListeners.isEmpty()) {
			return;
		}
		settingsListeners.clear();
	}

	/**
	 * Hook run at the very start of the constructor, before any path or preference is set up.
	 */
	protected abstract void initialize();

	/**
	 * Like most setters here, it ignores an unchanged value and otherwise stores and commits to
	 * the default preferences; no listener is told.
	 */
	public final void setLockScreenMode(int lockScreenMode) {
		if (this.lockScreenMode != lockScreenMode) {
			this.lockScreenMode = lockScreenMode;
			PreferenceManager
					.getDefaultSharedPreferences(appContext)
					.edit()
					.putInt("lock_screen_mode", this.lockScreenMode).commit();
		}
	}

	public final void setSyncBookmarkTime(long syncBookmarkTime) {
		if (this.syncBookmarkTime != syncBookmarkTime) {
			this.syncBookmarkTime = syncBookmarkTime;
			getPrefsEditor().putLong("sync_bookmark_time",this.syncBookmarkTime).commit();
		}
	}
	
	/**
	 * Removing first keeps one copy per object and moves it to the end; the new object gets the
	 * current settings at once.
	 */
	public final void addWebSettings(WebSettings settings) {
		if (webSettingsList.contains(settings)) {
			webSettingsList.remove(settings);
		}
		webSettingsList.add(settings);
		applyWebSettings(settings);
	}

	/**
	 * Creates the list lazily; a repeated listener is moved to the end, so it is notified once and
	 * last.
	 */
	public final void addListener(SettingsListener listener) {
		if (settingsListeners == null) {
			settingsListeners = new ArrayList<SettingsListener>();
		}
		if (settingsListeners.contains(listener)) {
			settingsListeners.remove(listener);
		}
		settingsListeners.add(listener);
	}
	

	/**
	 * Empty or null input is ignored, and the stored path must already be loaded because equals is
	 * called on it.
	 */
	public final void setDownloadPath(String downloadPath) {
		if (!TextUtils.isEmpty(downloadPath)
				&& !this.downloadPath.equals(downloadPath)) {
			this.downloadPath = downloadPath;
			PreferenceManager.getDefaultSharedPreferences(appContext).edit()
					.putString("download_path", this.downloadPath).commit();
		}
	}

	/**
	 * Only persists; no listener hears onMobileModeChanged from here, only from resetToDefaults.
	 */
	public final void setMobileMode(boolean mobileMode) {
		if (this.mobileMode != mobileMode) {
			this.mobileMode = mobileMode;
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(appContext);
			prefs.edit().putBoolean("mobile_mode", mobileMode).commit();
		}
	}

	/**
	 * Drops all registrations without touching the WebSettings objects themselves.
	 */
	public final void clearWebSettings() {
		webSettingsList.clear();
	}

	public final void setVersionCode(int versionCode) {
		if (this.versionCode != versionCode) {
			this.versionCode = versionCode;
			getPrefsEditor().putInt("version_code", this.versionCode).commit();
		}
	}
	public final void setFirstLaunchTime(long firstLaunchTime) {
		if (this.firstLaunchTime != firstLaunchTime) {
			this.firstLaunchTime = firstLaunchTime;
			getPrefsEditor().putLong("first_launch_time", this.firstLaunchTime).commit();
		}
	}

	public final void removeWebSettings(WebSettings settings) {
		if (webSettingsList.contains(settings)) {
			webSettingsList.remove(settings);
		}
	}

	/**
	 * Null-safe when no listener was ever added.
	 */
	public final void removeListener(SettingsListener listener) {
		if (settingsListeners == null || settingsListeners.isEmpty()) {
			return;
		}
		settingsListeners.remove(listener);
	}

	/**
	 * Null is ignored; the values are strings, "1" by default.
	 */
	public final void setRiskPrompt(String riskPrompt) {
		if (riskPrompt != null && !riskPrompt.equals(this.riskPrompt)) {
			this.riskPrompt = riskPrompt;
			PreferenceManager.getDefaultSharedPreferences(appContext).edit()
					.putString("risk_prompt", this.riskPrompt).commit();
		}
	}

	/**
	 * Persists first, then updates the field, reapplies all WebSettings and notifies listeners, so
	 * listeners find the new value both in memory and in storage.
	 */
	public final void setLowCarbonMode(boolean lowCarbonMode) {
		if (this.lowCarbonMode != lowCarbonMode) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(appContext);
			prefs.edit().putBoolean("low_carbon_mode", lowCarbonMode).commit();
			this.lowCarbonMode = lowCarbonMode;
			applyToAllWebSettings();
			notifyLowCarbonListeners();
		}
	}

	/**
	 * 从PreferenceManager加载参数
	 */
	final void loadSettings() {
		// Reads everything only when needsSync is set; otherwise it returns at once and keeps the
		// current fields.
		if (needsSync) {
			Logger.debug("BrowserSettings", "%%%syncSharedPreferences");
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(appContext);
			SharedPreferences myPrefs = getPrefs();
			// User options come from the default preferences, and their defaults mirror the field
			// initializers.
			loadImages = prefs.getBoolean("enable_image", true);
			jsOpenWindowBlocked = prefs.getBoolean("js_open_window_blocked",
					true);
			savePassword = prefs.getBoolean("save_password", true);
			saveFormData = prefs.getBoolean("save_form_data", true);
			// valueOf throws IllegalArgumentException if a stored name does not match an enum
			// constant.
			textSize = WebSettings.TextSize.valueOf(prefs.getString(
					"text_size", WebSettings.TextSize.NORMAL.name()));
			zoomDensity = WebSettings.ZoomDensity.valueOf(prefs.getString(
					"zoom_density", WebSettings.ZoomDensity.MEDIUM.name()));
			// Replaces the encoding set in the constructor, with "Latin-1" when no value is
			// stored.
			defaultTextEncoding = prefs
					.getString("text_encode", "Latin-1");
			enableFlash = prefs.getBoolean("enable_flash", true);
			autofitPage = prefs.getBoolean("autofit_page", true);
			overviewMode = prefs.getBoolean("overview_mode", false);
			recordHistory = prefs.getBoolean("record_history", true);
			userAgentSetting = prefs.getString("user_agent", "0");
			// Uses the current field as its default, so an absent key keeps the initializer's
			// true.
			interceptHarmWebsite = prefs.getBoolean("intercept_harm_website", interceptHarmWebsite);
			riskPrompt = prefs.getString("risk_prompt", "1");
			checkDownload = prefs.getBoolean("check_download", true);
			searchEngine = prefs.getInt("search_engine", 0);
			brightness = prefs.getInt("brightness", 51);
			// autofitPage true selects NARROW_COLUMNS, false selects NORMAL.
			if (autofitPage) {
				layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
			} else {
				layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL;
			}
			CookieManager cookieManager = CookieManager.getInstance();
			// Cookies are always accepted; no preference controls this here.
			cookieManager.setAcceptCookie(true);

			appCacheEnabled = prefs.getBoolean("enable_appcache", true);
			databaseEnabled = prefs.getBoolean("enable_database", true);
			domStorageEnabled = prefs.getBoolean("enable_domstorage", true);
			geolocationEnabled = prefs.getBoolean("enable_geolocation", true);

			privateMode = prefs.getBoolean("private_mode", false);
			lowCarbonMode = prefs.getBoolean("low_carbon_mode", false);
			lockScreenMode = prefs.getInt("lock_screen_mode", 2);
			mobileMode = prefs.getBoolean("mobile_mode", false);
			nightMode = prefs.getBoolean("night_mode", false);
			fullScreen = prefs.getBoolean("full_screen_mode", false);
			openLowCarbonDialog = prefs.getBoolean("open_low_carbon_dialog", false);
			openMobileModeDialog = prefs.getBoolean("open_mobile_mode_dialog", false);
			openPrivacyDialog = prefs.getBoolean("open_privacy_dialog", false);
			exitMobileModeDialog = prefs.getBoolean("exit_mobile_mode_dialog", false);
			exitAppOption = prefs.getInt("exit_app_option", 1);
			exitClearOption = prefs.getInt("exit_app_clear_option", 0);
			
			String downloadPathDefault;
			// The default download folder depends on external storage: "/sdcard/download/" when it
			// is mounted, "/download/" otherwise. A saved "download_path" wins over both.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				downloadPathDefault = "/download/";
			} else {
				downloadPathDefault = "/sdcard/download/";
			}
			downloadPath = prefs.getString("download_path", downloadPathDefault);

			// Mapping: "0" Android, "1" iPhone, "2" iPad, "3" Linux, "4" Windows, and anything
			// else or empty gives the Android string; for example "4" yields windowsUserAgent.
			String ua = this.userAgentSetting;
			if (!TextUtils.isEmpty(ua)) {
				if (ua.equals("0")) {
					userAgent = androidUserAgent;
				} else if (ua.equals("1")) {
					userAgent = iPhoneUserAgent;
				} else if (ua.equals("2")) {
					userAgent = iPadUserAgent;
				} else if (ua.equals("3")) {
					userAgent = linuxUserAgent;
				} else if ((ua.equals("4"))) {
					userAgent = windowsUserAgent;
				} else {
					userAgent = androidUserAgent;
				}
			} else {
				userAgent = androidUserAgent;
			}
			// If the chosen string is null, falls back to the agent of the first registered
			// WebSettings.
			if (userAgent == null && !webSettingsList.isEmpty()) {
				userAgent = webSettingsList.get(0).getUserAgentString();
			}
			// ServerConfig.cookie receives the agent string chosen above.
			ServerConfig.cookie = userAgent;

			// Applied before the private-store values are read, because those values do not affect
			// WebSettings.
			applyToAllWebSettings();
			
			// Values from the private file fall back to the current fields, so a field set earlier
			// survives an absent key.
			firstLaunching = myPrefs.getBoolean("is_first_launching", firstLaunching);
			versionCode = myPrefs.getInt("version_code", versionCode);
			navigationCateVersion = myPrefs.getInt("navigation_cate_version", navigationCateVersion);
			navigationPageVersion = myPrefs.getInt("navigation_page_version", navigationPageVersion);
			// Falls back to navigationCateVersion, not searchCateVersion, when the key is absent.
			searchCateVersion = myPrefs.getInt("search_cate_version", navigationCateVersion);
			hotlinkVersion = myPrefs.getInt("hotlink_version", hotlinkVersion);
			searchEngineVersion = myPrefs.getInt("search_engine_version", searchEngineVersion);
			searchEngineLocalVersion = myPrefs.getInt("search_engine_local_version", searchEngineLocalVersion);
			keywordVersion = myPrefs.getInt("keyword_sversion",keywordVersion);
			syncBookmarkTime = myPrefs.getLong("sync_bookmark_time", syncBookmarkTime);
			// Falls back to 0, not to the -1 initializer.
			firstLaunchTime = myPrefs.getLong("first_launch_time", 0);
			webAppRemind = myPrefs.getBoolean("webapp_remind", true);
			// Cleared last, so an exception above leaves needsSync true and the next call reads
			// everything again.
			needsSync = false;
		}
	}

	public final void setNavigationPageVersion(int navigationPageVersion) {
		if (this.navigationPageVersion != navigationPageVersion) {
			this.navigationPageVersion = navigationPageVersion;
			getPrefsEditor().putInt("navigation_page_version", this.navigationPageVersion).commit();
		}
	}

	/**
	 * 应用LowCarbon模式，不写入偏好设置
	 * 
	 * @param lowcarbon
	 *            新的LowCarbon模式
	 */
	final void applyLowCarbonMode(boolean lowcarbon) {
		// Same as setLowCarbonMode without writing preferences; resetToDefaults uses it after the
		// store has been rewritten.
		if (this.lowCarbonMode != lowcarbon) {
			this.lowCarbonMode = lowcarbon;
			applyToAllWebSettings();
			notifyLowCarbonListeners();
		}
	}

	public final EngineTag getWebPageHost() {
		return webPageHost;
	}

	public final void setSearchCateVersion(int searchCateVersion) {
		if (this.searchCateVersion != searchCateVersion) {
			this.searchCateVersion = searchCateVersion;
			getPrefsEditor().putInt("search_cate_version", this.searchCateVersion).commit();
		}
	}
	
	public final void setPrivateMode(boolean privateMode) {
		if (this.privateMode != privateMode) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(appContext);
 			prefs.edit().putBoolean("private_mode", privateMode).commit();
			this.privateMode = privateMode;
			applyToAllWebSettings();
			notifyPrivateModeListeners();
		}
	}


	public final void setNavigationCateVersion(int navigationCateVersion) {
		if (this.navigationCateVersion != navigationCateVersion) {
			this.navigationCateVersion = navigationCateVersion;
			getPrefsEditor().putInt("navigation_cate_version", this.navigationCateVersion).commit();
		}
	}

	/**
	 * 应用隐私模式，不写入偏好设置
	 * 
	 * @param priavate
	 *            新的隐私模式
	 */
	final void applyPrivateMode(boolean priavate) {
		// Private-mode counterpart of applyLowCarbonMode: no preference write, but a reapply and
		// listener notification.
		if (privateMode != priavate) {
			privateMode = priavate;
			applyToAllWebSettings();
			notifyPrivateModeListeners();
		}
	}
	/**
	 * Only the day part of each date is compared. Every isNewDaySince call reuses these fields, so
	 * calls should not overlap across threads.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyy-MM-dd");
	private Date now = new Date();
	private Date requestDate = new Date();
	
	/**
	 * True when the saved request day differs from today in the default time zone, so a request at
	 * 23:59 and a call at 00:01 the next day gives true. A path never saved reads -1, a day around
	 * 1970, which also gives true.
	 */
	public final boolean isNewDaySince(String urlPath) {
		now.setTime(System.currentTimeMillis());
		requestDate.setTime(getRequestTime(urlPath));
		return !dateFormat.format(now).equals(dateFormat.format(requestDate));
	}

	public final void setHotlinkVersion(int hotlinkVersion) {
		if (this.hotlinkVersion != hotlinkVersion) {
			this.hotlinkVersion = hotlinkVersion;
			getPrefsEditor().putInt("hotlink_version", this.hotlinkVersion).commit();
		}
	}

	public final void setOpenPrivacyDialog(boolean openPrivacyDialog) {
		if (this.openPrivacyDialog != openPrivacyDialog) {
			this.openPrivacyDialog = openPrivacyDialog;
			PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean("open_privacy_dialog", openPrivacyDialog).commit();
		}		
	}
	
	/**
	 * Persists to the default preferences under the same key that loadSettings reads.
	 */
	public final void setBrightness(int value) {
		if (brightness != value) {
			brightness = value;
			PreferenceManager.getDefaultSharedPreferences(appContext).edit().putInt("brightness", brightness).commit();
		}
	}
	
	public final void setOpenLowCarbonDialog(boolean b) {
		if (this.openLowCarbonDialog != b) {
			this.openLowCarbonDialog = b;
			PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean("open_low_carbon_dialog", openLowCarbonDialog).commit();
		}
	}

	public final void setOpenMobileModeDialog(boolean b) {
		if (this.openMobileModeDialog != b) {
			this.openMobileModeDialog = b;
			PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean("open_mobile_mode_dialog", openMobileModeDialog).commit();
		}
	}

	public final void setExitMobileModeDialog(boolean b) {
		if (this.exitMobileModeDialog != b) {
			this.exitMobileModeDialog = b;
			PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean("exit_mobile_mode_dialog", exitMobileModeDialog).commit();
		}
	}
	
	/**
	 * Does not notify listeners; only resetToDefaults tells them about night mode.
	 */
	public final void setNightMode(boolean nightMode) {
		if (this.nightMode != nightMode) {
			this.nightMode = nightMode;
			PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean("night_mode", this.nightMode).commit();
		}
	}

	/**
	 * 恢复到默认的设置
	 */
	protected final void resetToDefaults() {
		// Order matters: clear wipes all default preferences, and setDefaultValues with readAgain
		// true rewrites the defaults from the three XML files. Only then are the modes read back.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(appContext);
		prefs.edit().clear().commit();
		PreferenceManager.setDefaultValues(appContext,
				R.xml.common_setting_preferences, true);
		PreferenceManager.setDefaultValues(appContext,
				R.xml.advanced_setting_preferences, true);
		PreferenceManager.setDefaultValues(appContext,
				R.xml.security_setting_preferences, true);
		// The apply variants are used because the values are already in storage; they still
		// reapply WebSettings and notify listeners.
		this.applyLowCarbonMode(prefs.getBoolean("low_carbon_mode", false));
		this.applyPrivateMode(prefs.getBoolean("private_mode", false));
		// Mobile, night, full-screen and lock-screen changes notify listeners only when the value
		// actually changed; fullScreen has no other setter in this class.
		boolean mobileMode_new = prefs.getBoolean("mobile_mode", false);
		if (this.mobileMode != mobileMode_new) {
			this.mobileMode = mobileMode_new;
			if (settingsListeners == null || settingsListeners.isEmpty()) {
				;
			} else {
				for (SettingsListener listener : settingsListeners) {
					listener.onMobileModeChanged(mobileMode);
				}
			}
		}
		boolean nightMode_new = prefs.getBoolean("night_mode", false);
		if (this.nightMode != nightMode_new) {
			this.nightMode = nightMode_new;
			if (settingsListeners == null || settingsListeners.isEmpty()) {
				;
			} else {
				for (SettingsListener listener : settingsListeners) {
					listener.onNightModeChanged(nightMode);
				}
			}
		}
		boolean fullScreen_new = prefs.getBoolean("full_screen_mode", false);
		if (this.fullScreen != fullScreen_new) {
			this.fullScreen = fullScreen_new;
			if (settingsListeners == null || settingsListeners.isEmpty()) {
				;
			} else {
				for (SettingsListener listener : settingsListeners) {
					listener.onFullScreenModeChanged(fullScreen);
				}
			}
		}
		// -1 is used when the XML defaults give no value, and it then counts as a change from any
		// stored mode.
		int lockScreen_new = prefs.getInt("lock_screen_mode", -1);
		if (this.lockScreenMode != lockScreen_new) {
			this.lockScreenMode = lockScreen_new;
			if (settingsListeners == null || settingsListeners.isEmpty()) {
				;
			} else {
				for (SettingsListener listener : settingsListeners) {
					listener.onSettingValueChanged(lockScreenMode);
				}
			}
		}
		
		
		
		// Recomputes the quota, but the new value reaches WebSettings only on a later reapply.
		this.appCacheMaxSize = this.cacheManager.getAllocatedQuota();
	}

	public final boolean isMobileMode() {
		return mobileMode;
	}

	public final boolean isLowCarbonMode() {
		return lowCarbonMode;
	}

	public final boolean isPrivateMode() {
		return privateMode;
	}

	public final int getLockScreenMode() {
		return lockScreenMode;
	}

	public final boolean isRecordHistory() {
		return recordHistory;
	}

	/**
	 * The same AppCacheQuota the constructor used to compute appCacheMaxSize.
	 */
	public final AppCacheQuota getCacheManager() {
		return cacheManager;
	}

	public final boolean isOpenPrivacyDialog() {
		return openPrivacyDialog;
	}

	public final boolean isOpenLowCarbonDialog() {
		return openLowCarbonDialog;
	}

	public final boolean isOpenMobileModeDialog() {
		return openMobileModeDialog;
	}

	public final boolean isExitMobileModeDialog() {
		return exitMobileModeDialog;
	}


	public final String getDownloadPath() {
		return downloadPath;
	}
}
