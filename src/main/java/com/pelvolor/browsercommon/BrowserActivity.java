/*
 * Runs a tabbed browser screen as an abstract activity. onCreate inflates the main layout, has
 * subclasses build tabs, layout and menu, and then places the shared TitleView, ToolBar and
 * TabControl instances into its frame containers. switchScreenMode moves the title and toolbar
 * between the main, float and per-tab containers according to fullScreenMode, floatMode and the
 * current tab's type. Incoming intents pass through parseIntentUrl and handleWebSearchIntent into
 * loadUrlForTab and navigateTo, which set the URL on a tab. Downloads, file uploads, HTTP auth
 * dialogs and sub-activity results are handled here. Pause, resume and page callbacks share the
 * paused flag, the wake lock and stateLock to stop or restart web view timers.
 */
package com.pelvolor.browsercommon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.download.DownloadProvider;
import com.pelvolor.browsercommon.download.DownloadService;
import com.pelvolor.browsercommon.provider.DatabaseHelper;
import com.pelvolor.browsercommon.provider.ToolKitManager;
import com.pelvolor.browsercommon.reporting.ApkUpdater;
import com.pelvolor.browsercommon.reporting.RecordInfoHelper;
import com.pelvolor.browsercommon.reporting.SyncServerManager;
import com.pelvolor.browsercommon.search.SearchEngines;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.OverlayView;
import com.pelvolor.browsercommon.ui.QuickAccessAdapter;
import com.pelvolor.browsercommon.ui.ToolBar;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.util.ParsedUrl;
import com.pelvolor.browsercommon.util.Patterns;
import com.pelvolor.browsercommon.util.PerfLogger;
import com.pelvolor.browsercommon.util.ProgressUtils;
import com.pelvolor.browsercommon.util.UrlUtils;
import com.pelvolor.cloud.ServerConfig;

import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses supply initTabs, initLayout, initMenu and onIntentReceived. onCreate calls initTabs
 * and then initLayout before it reads the title view's progress bar, so the TitleView instance
 * must exist once those two return. initMenu runs before the toolbar is added to its container.
 */
public abstract class BrowserActivity
  extends BaseActivity
{
  /**
   * Static and shared by every instance of the activity; the static block fills it once with a
   * single package name.
   */
  static Set specialPackages = new HashSet();
  static
  {
    specialPackages.add("com.google.android.youtube");
  }
  /**
   * Set in onCreate right after setContentView and cleared in onDestroy, so getInstance returns
   * null before creation and after destruction.
   */
  private static BrowserActivity instance;
  /**
   * Filled in onCreate by comparing display width and height, so the result does not depend on
   * orientation: 480x800 in portrait and 800x480 in landscape both give a short side of 480 and a
   * long side of 800.
   */
  private static int screenLongSide;
  private static int screenShortSide;
  /**
   * Captured once in onCreate from the resources at creation time.
   */
  private static Configuration savedConfiguration;
  private LinearLayout mainLayout;
  private IntentFilter connectivityFilter;
  private BroadcastReceiver connectivityReceiver;
  private BroadcastReceiver packageReceiver;
  private IntentFilter packageFilter; 
  private FrameLayout contentPanel;
  private FrameLayout mainTitleContainer;
  private FrameLayout floatTitleContainer;
  private FrameLayout mainToolbarContainer;
  private FrameLayout floatToolbarContainer;
  /**
   * Package-private so the auth dialog listeners and the static clear helpers below can reset
   * them. A non-null httpAuthDialog is what makes onConfigurationChanged rebuild the dialog.
   */
  AlertDialog httpAuthDialog;
  HttpAuthHandler httpAuthHandler;
  private String httpAuthHost;
  private String httpAuthRealm;
  /**
   * Non-null only between showCustomView and hideCustomView. The Back key, long-press Back and
   * onPause all check it to decide whether a full-screen custom view is up.
   */
  private View customView;
  private FrameLayout customViewContainer;
  private WebChromeClient.CustomViewCallback customViewCallback;
  private AlertDialog loadSuspendedDialog;
  private Bitmap defaultVideoPoster;
  private View videoLoadingView;
  /**
   * Pending callback from openFileChooser. It is answered in onActivityResult (request 4) or with
   * null in onDestroy, and cleared after each answer so it receives a single value.
   */
  private ValueCallback uploadMessage;
  /**
   * The three screen-mode flags below are read by switchScreenMode to choose where the title view
   * and toolbar go. snsTitleVisible is flipped on each call for tabs of type 1 and reset to false
   * for all other tabs.
   */
  private boolean fullScreenMode;
  private boolean snsTitleVisible;
  private boolean floatMode;
  private ProgressBar progressBar;
  /**
   * Static lock around the check-and-release of the wake lock, used by both onPageFinished and
   * onResume so the lock is not released twice.
   */
  static final Object stateLock = new Object();
  PowerManager.WakeLock wakeLock;
  private boolean networkAvailable;
  /**
   * firstResume keeps onResume from showing the overlay on the very first resume.
   */
  private boolean firstResume;
  /**
   * Starts true so that the first onResume is not skipped by its already-resumed check. onPause
   * and onResume each return early when the flag already matches their state.
   */
  boolean paused;
  boolean touchWebView;
  private Handler handler;
  /**
   * Zero means no earlier Back press is waiting; exitOnDoubleBack compares against it.
   */
  private long lastBackPressTime = 0L;
  /**
   * The quick-access slot chosen in pickQuickAccess, or -1 when none. onActivityResult for request
   * 7 reads it and then always resets it to -1.
   */
  private int pickPosition = -1;
  
  final String appPackage = "com.pelvolor.browser";
  
  /**
   * Guards the exit cleanup in exitOnDoubleBack so it runs once, however many presses arrive.
   */
  private boolean exiting;
  
  /**
   * The handler is created here, before onCreate, because onCreate and later callbacks post tasks
   * and delayed messages to it.
   */
  public BrowserActivity()
  {
    this.fullScreenMode = false;
    this.snsTitleVisible = false;
    this.floatMode = false;
    this.firstResume = true;
    this.paused = true;
    this.handler = new ReleaseLockHandler(this);
  }
  
  // Only inspects the current web view; nothing is changed.
  static void checkCurrentWebView()
  {
    TabControl localTabControl = TabControl.getInstance();
    if (localTabControl != null)
    {
      TabView localTabView = localTabControl.getCurrentTab();
      if ((localTabView != null) && (localTabView.getProgress() == 1) && ((WebView)localTabView.getToolbarView() != null) && (Build.VERSION.SDK_INT >= 8)) {
        int sdkInt = Build.VERSION.SDK_INT;
      }
    }
  }
  
  /**
   * Builds one toast text from the notices of the low-carbon, private and mobile modes that are
   * on, in that order. A newline is added only when text is already present, so the result never
   * starts with one; with private and mobile modes on it has two lines. Nothing is shown when no
   * mode is on.
   */
  private void showModeNotice()
  {
    BrowserSettings localBrowserSettings = BrowserSettings.getInstance();
    StringBuilder localStringBuilder = new StringBuilder();
    if (localBrowserSettings.isLowCarbonMode()) {
      localStringBuilder.append(getResources().getText(R.string.notice_low_carbon_mode));
    }
    if (localBrowserSettings.isPrivateMode())
    {
      if (localStringBuilder.length() > 0) {
        localStringBuilder.append("\n");
      }
      localStringBuilder.append(getResources().getText(R.string.notice_privacy_mode));
    }
    if (localBrowserSettings.isMobileMode())
    {
      if (localStringBuilder.length() > 0) {
        localStringBuilder.append("\n");
      }
      localStringBuilder.append(getResources().getText(R.string.notice_in_mobile_mode));
    }
    if (localStringBuilder.length() > 0) {
      Toast.makeText(this, localStringBuilder.toString(), Toast.LENGTH_SHORT).show();
    }
  }
  
  /**
   * Starts DownloadService when at least one row in the download provider has pending status. It
   * is called from setNetworkAvailable when the network comes back. The cursor is closed in every
   * case, including when it is null or empty.
   */
  final void startPendingDownloads()
  {
    Cursor localCursor = getContentResolver().query(DownloadProvider.contentUri, new String[] { "_id" }, "status=?", new String[] { String.valueOf(DownloadProvider.STATUS_PENDING) }, null);
    if ((localCursor != null) && (!localCursor.isClosed()) && (localCursor.getCount() > 0)) {
      startService(new Intent(this, DownloadService.class));
    }
    CursorUtils.closeQuietly(localCursor);
  }
  
  /**
   * Stops cookie sync and the current web view's timers, but only while the activity is paused and
   * the current tab's canGoForward returns false. WebView.pauseTimers acts on all web views in the
   * process. The return value tells onPause whether this happened; when it returns false, onPause
   * holds the wake lock instead.
   */
  private boolean pauseTabTimers()
  {
    TabControl localTabControl = TabControl.getInstance();
    boolean bool = false;
    if (localTabControl != null)
    {
      TabView localTabView = localTabControl.getCurrentTab();
      if (localTabView != null)
      {
        boolean paramBoolean = localTabView.canGoForward();
        // Both conditions must hold; when this.paused is false nothing is stopped and false is
        // returned.
        if ((this.paused) && (!paramBoolean))
        {
          CookieSyncManager.getInstance().stopSync();
          if (localTabView.getProgress() == 1)
          {
            WebView localWebView = (WebView)localTabView.getToolbarView();
            if (localWebView != null) {
              localWebView.pauseTimers();
            }
          }
          bool = true;
        }
      }
    }
    return bool;
  }
  
  /**
   * Opens the web icon database under the app's "icons" directory and marks the icon of every
   * bookmarked URL as retained. The early return inside the try block still runs the finally
   * block, so the cursor is closed on every path. An IllegalStateException from the cursor is
   * logged and startup continues.
   */
  private void retainIconsOnStartup()
  {
    WebIconDatabase localWebIconDatabase = WebIconDatabase.getInstance();
    localWebIconDatabase.open(getDir("icons", 0).getPath());
    Cursor localCursor = null;
    try
    {
      localCursor = BookmarkHistory.getBookmarks();
      if ((localCursor != null) && (!localCursor.isClosed()) && (localCursor.moveToFirst()))
      {
        int i = localCursor.getColumnIndex("url");
        do
        {
          // Runs once for each bookmark row; the do/while form is safe because moveToFirst has
          // already confirmed at least one row.
          localWebIconDatabase.retainIconForPageUrl(localCursor.getString(i));
        } while (localCursor.moveToNext());
      }
      if (localCursor == null) {
        return;
      }
    }
    catch (IllegalStateException localIllegalStateException)
    {
      Logger.error(tag, "retainIconsOnStartup", localIllegalStateException);
    }
    finally
    {
      if (localCursor != null) {
        localCursor.close();
      }
    }
  }
  
  /**
   * Returns true when the current tab's getProgress is 0, and also when TabControl or its current
   * tab is missing, because the resulting NullPointerException is caught. switchScreenMode and
   * toggleFloatMode treat true as the dashboard case.
   */
  private static boolean isTabCountZero()
  {
    try
    {
      int i = TabControl.getInstance().getCurrentTab().getProgress();
      if (i != 0) {
        return false;
      }
    }
    catch (NullPointerException localNullPointerException) {}
    return true;
  }
  
  /**
   * progressBar is set in onCreate from the title view, so this must not be called before that.
   */
  private boolean isProgressVisible()
  {
    return this.progressBar.getVisibility() == View.VISIBLE;
  }
  
  /**
   * Builds the dialog only when the field is empty, so repeated calls do not stack dialogs.
   * Closing it with OK leaves the field set; only setNetworkAvailable(true) cancels it and clears
   * the field, after which a new one can be shown.
   */
  private void showLoadSuspended()
  {
    if (this.loadSuspendedDialog == null) {
      this.loadSuspendedDialog = new AlertDialog.Builder(this).setTitle(R.string.loadSuspendedTitle)
          .setMessage(R.string.loadSuspended).setPositiveButton(R.string.ok, null).show();
    }
  }
  
  private void exitApp()
  {
    finish();
    Logger.event(this, "Exit", "close");
  }
  
  /**
   * Turns an intent into a SearchRequest. VIEW actions take the data URI; search actions take the
   * "query" extra. Any other action, or a null intent, leaves the query as the empty string. A
   * search intent without a query extra gives a null query, and navigateTo ignores null.
   */
  private SearchRequest parseIntentUrl(Intent paramIntent)
  {
    String str1 = null;
    Map localMap = null;
    String str2 = "";
    if (paramIntent != null)
    {
      String str3 = paramIntent.getAction();
      if (("android.intent.action.VIEW".equals(str3)) || ("com.pelvolor.action.VIEW".equals(str3)))
      {
        Uri localUri = paramIntent.getData();
        if (localUri != null) {
          // A VIEW intent without data keeps the empty string, which navigateTo later turns into
          // the dashboard.
          str2 = UrlUtils.normalizeUrl(localUri.toString());
        }
        if ((str2 != null) && (str2.startsWith("content:")))
        {
          str1 = paramIntent.resolveType(getContentResolver());
          if (str1 != null) {
            str2 = str2 + "?" + str1;
          }
        }
        else if ((str2 != null) && (str2.startsWith("http")))
        {
          // Extra request headers for http and https URLs are copied from the bundle into a map of
          // string values; the map stays null when the bundle is missing or empty.
          Bundle localBundle = paramIntent.getBundleExtra("com.android.browser.headers");
          if ((localBundle != null) && (!localBundle.isEmpty()))
          {
            Iterator localIterator = localBundle.keySet().iterator();
            localMap = new HashMap();
            while (localIterator.hasNext())
            {
              String str4 = (String)localIterator.next();
              localMap.put(str4, localBundle.getString(str4));
            }
          }
        }
      }
      else if (("android.intent.action.SEARCH".equals(str3)) || ("android.intent.action.MEDIA_SEARCH".equals(str3)) || ("android.intent.action.WEB_SEARCH".equals(str3)))
      {
        str2 = paramIntent.getStringExtra("query");
        if (str2 != null)
        {
          str2 = UrlUtils.normalizeUrl(UrlUtils.decodeUrl(str2));
          // The suggest marker is replaced with the caller's source from app_data. For example, a
          // source of "widget" turns it into "&source=android-widget&", and a missing or empty
          // source gives "&source=android-unknown&".
          if (str2.contains("&source=android-browser-suggest&"))
          {
            Bundle localBundle1 = paramIntent.getBundleExtra("app_data");
            String str5 = null;
            if (localBundle1 != null) {
              str5 = localBundle1.getString("source");
            }
            str2 = str2.replace("&source=android-browser-suggest&", "&source=android-" + (TextUtils.isEmpty(str5) ? "unknown" : str5) + "&");
          }
        }
      }
    }
    return new SearchRequest(str2, localMap, paramIntent);
  }
  
  private void navigateTo(String strUrl, String lastUrl, String type, int tabId)
  {
    Logger.debug(tag, "navigateTo: strUrl=" + strUrl);
    if (strUrl == null || lastUrl == null)
    {
      return;
    }
    
    // A blank address opens the dashboard.
    String refinedUrl = UrlUtils.normalizeUrl(TextUtils.isEmpty(strUrl.trim()) ? "about:dashboard" : strUrl);
    Logger.debug(tag, "navigateTo: refinedUrl=" + refinedUrl);
    
    // The trimmed lastUrl is compared with strUrl as passed, while the first block sets
    // refinedUrl, the normalized form.
    if (!lastUrl.trim().endsWith(strUrl) || TextUtils.isEmpty(type)) {
      TabControl tabControl = TabControl.getInstance();
      if (tabControl != null) {
        // An index past the last tab falls back to the current tab: with 3 tabs, tabId 5 is
        // greater than 2, so the current tab gets the URL.
        if (tabId > tabControl.getTabCount() - 1) {
          TabView currentTab = tabControl.getCurrentTab();
          if (currentTab != null) {
            currentTab.setUrl(refinedUrl);
          } 
        } else { 
          TabView tabView = tabControl.getTab(tabId);
          if (tabView != null) {
            tabView.setUrl(refinedUrl);
          }
        } 
      } 
    } 

    // The second block uses strUrl as given for the title text, not the normalized refinedUrl.
    if (lastUrl.trim().endsWith(strUrl) && !TextUtils.isEmpty(type)) {
      Logger.debug(tag, "navigateTo: reloadUrl lastUrl = " + lastUrl  + " strUrl = " + strUrl);
      if (TabControl.getInstance().getCurrentTab() != null) {
    	  TabControl.getInstance().getCurrentTab().onNavigateBack();
      }		
      TitleView.getInstance().setUrl(strUrl); 
    }  
  }
  
  /**
   * Stores credentials on the current tab's web view only when that tab reports getProgress 1 and
   * has a web view; otherwise it does nothing. TabControl.getInstance() is used without a null
   * check, so the tab control must already exist.
   */
  public static void setHttpAuthCredentials(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    TabControl localTabControl = TabControl.getInstance();
    TabView localTabView = localTabControl.getCurrentTab();
    if ((localTabView != null) && (localTabView.getProgress() == 1))
    {
      WebView localWebView = (WebView)localTabView.getToolbarView();
      if (localWebView != null) {
        localWebView.setHttpAuthUsernamePassword(paramString1, paramString2, paramString3, paramString4);
      }
    }
  }
  
  /**
   * Returns true when the intent was taken over here; onCreate then finishes the activity, and
   * onNewIntent returns without loading anything. Voice search results, a missing URL, and
   * anything that matches the web URL pattern or a scheme pattern all return false.
   */
  private boolean handleWebSearchIntent(Intent paramIntent)
  {
    if (paramIntent == null) {
      return false;
    }
    String url = null;
    String str2 = paramIntent.getAction();
    // Voice search results are never taken over here, whatever their content.
    if ("android.speech.action.VOICE_SEARCH_RESULTS".equals(str2))
    {
      Logger.debug(tag, "handleWebSearchIntent           voice search");
      return false;
    }
    if ("android.intent.action.VIEW".equals(str2))
    {
      Uri localUri = paramIntent.getData();
      if (localUri != null) {
        url = localUri.toString();
      }
    }
    else if (("android.intent.action.SEARCH".equals(str2)) || ("android.intent.action.MEDIA_SEARCH".equals(str2)) || ("android.intent.action.WEB_SEARCH".equals(str2)))
    {
      url = paramIntent.getStringExtra("query");
      // With an engine current the query is a search address; parseIntentUrl records the search.
      String searchUrl = SearchEngines.getSearchUrl(url);
      // When SearchEngines gives no search URL, the query is passed through UrlUtils.fixUrl
      // instead.
      url = searchUrl == null ? UrlUtils.fixUrl(url) : searchUrl;
    }
    Logger.debug(tag, "url=" + url);
    
    paramIntent.getBundleExtra("app_data");
    paramIntent.getStringExtra("intent_extra_data_key");
    if (url == null) {
      return false;
    }
    // Decoding and trimming happen before the pattern checks, so percent-encoded input is tested
    // in its decoded form.
    url = UrlUtils.decodeUrl(url).trim();
    Logger.debug(tag, "url=" + url);
    if ((Patterns.webUrlPattern.matcher(url).matches()) || (UrlUtils.schemePattern.matcher(url).matches()))
    {
      Logger.debug(tag, "handleWebSearchIntent match schema");
      return false;
    }
    // The task starts before the web page host check, so it runs even when false is returned next.
    new FileDeleteTask(this, url).execute(new Void[0]);
    // Reaching here, true is returned only when a web page host is configured in the settings.
    if (BrowserSettings.getInstance().getWebPageHost() == null)
    {
      Logger.debug(tag, "handleWebSearchIntent searchEngine == null");
      return false;
    }
    Logger.debug(tag, "handleWebSearchIntent ...................url=" + url);
    return true;
  }
  
  public static Activity getInstance()
  {
    return instance;
  }
  
  /**
   * Broadcasts a launcher request to install a home screen shortcut that opens GuideActivity. If
   * the application icon cannot be found, the error is logged and the broadcast is still sent
   * without an icon. The icon must be a BitmapDrawable for the cast to succeed.
   */
  static void createShortcut(BrowserActivity activity)
  {
    Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
    shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", activity.getResources().getString(R.string.application_name));
    try
    {
      shortcutIntent.putExtra("android.intent.extra.shortcut.ICON", ((BitmapDrawable)activity.getPackageManager().getApplicationIcon(activity.getApplication().getPackageName())).getBitmap());
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      Logger.error(activity.tag, "createShortcut:", localNameNotFoundException);
    }
    // The "duplicate" extra is false, so the launcher is asked not to add a second shortcut with
    // the same name.
    shortcutIntent.putExtra("duplicate", false);
    Intent launchIntent = new Intent("android.intent.action.MAIN");
    launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    launchIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
    launchIntent.addCategory("android.intent.category.LAUNCHER");
    launchIntent.setComponent(new ComponentName(activity, GuideActivity.class));
    shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", launchIntent);
    activity.sendBroadcast(shortcutIntent);
  }
  
  /**
   * With true (progress bar only), the title view is taken out of whatever parent holds it; the
   * full-screen and normal branches do the same removal and differ only in logging. With false,
   * the title is made visible and moved to index 0 of floatTitleContainer unless it is already
   * there. Any exception is printed and swallowed.
   */
  private void showFloatTitle(boolean paramBoolean)
  {
    Logger.debug(tag, "showFloatTitle ..........progressbar_only=" + paramBoolean);
    try
    {
      if (paramBoolean)
      {
        ViewParent localViewParent2 = TitleView.getInstance().getParent();
        if (!this.fullScreenMode)
        {
          if (localViewParent2 != null)
          {
            Logger.debug(tag, "remove title view from old parent");
            ViewGroup localViewGroup2 = (ViewGroup)localViewParent2;
            if (localViewGroup2 != null) {
              localViewGroup2.removeView(TitleView.getInstance());
            }
          }
          else
          {
            Logger.debug(tag, "title view already in webview");
          }
        }
        else
        {
          if (localViewParent2 != null)
          {
            Logger.debug(tag, "remove title view from old parent");
            ViewGroup localViewGroup3 = (ViewGroup)localViewParent2;
            if (localViewGroup3 != null) {
              localViewGroup3.removeView(TitleView.getInstance());
            }
          }
        }
      }
      else
      {
        // Visibility is set before the move so the title is visible wherever it ends up.
        TitleView.getInstance().setVisibility(View.VISIBLE);
        ViewParent localViewParent1 = TitleView.getInstance().getParent();
        if (localViewParent1 == this.floatTitleContainer)
        {
          Logger.debug(tag, "title view already in mFloatTitleContainer");
        }
        else
        {
          if (localViewParent1 != null)
          {
            Logger.debug(tag, "remove title view from old parent");
            ViewGroup localViewGroup1 = (ViewGroup)localViewParent1;
            if (localViewGroup1 != null) {
              localViewGroup1.removeView(TitleView.getInstance());
            }
          }
          Logger.debug(tag, "and add the title view into mFloatTitleContainer");
          this.floatTitleContainer.addView(TitleView.getInstance(), 0);
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  public static void ensureInstance() {}
  
  /**
   * Adds a new tab through addTab(true) and hides the current overlay. It returns null when there
   * is no TabControl; callers in onActivityResult call methods on the result without a check.
   */
  public static TabView getOrCreateTab()
  {
    TabView localTabView = null;
    if (TabControl.getInstance() != null)
    {
      localTabView = TabControl.getInstance().addTab(true);
      OverlayView.getCurrent().hide();
    }
    return localTabView;
  }
  
  /**
   * These static helpers let the listener and task classes reset the package-private fields of a
   * given activity.
   */
  static void resetTouchWebView(BrowserActivity activity)
  {
    activity.touchWebView = false;
  }
  
  static void clearHttpAuthDialog(BrowserActivity activity)
  {
    activity.httpAuthDialog = null;
  }
  
  static void clearHttpAuthHandler(BrowserActivity activity)
  {
    activity.httpAuthHandler = null;
  }
  
  protected abstract void initLayout();
  
  /**
   * Only re-runs the layout for that index; the selection itself must already have been made by
   * the caller.
   */
  public final void switchToTab(int index)
  {
    switchScreenMode(index);
  }
  
  /**
   * When the activity is paused and pauseTabTimers succeeds, the wake lock is released and the
   * pending message 107 is cancelled, because the timers no longer need the device awake. For the
   * current tab the progress bar is reset and, outside full screen, a delayed scroll task is
   * posted to the handler.
   */
  public final void onPageFinished(int tabIndex, int progress)
  {
	  // pauseTabTimers runs only when paused is true, because of the short-circuit &&.
	  if ((this.paused) && (pauseTabTimers()))
	  {
	    synchronized (stateLock)
	    {
	      if ((this.wakeLock != null) && (this.wakeLock.isHeld()))
	      {
	        this.handler.removeMessages(107);
	        this.wakeLock.release();
	      }
	    }
	  }
	  TabControl tabControl = TabControl.getInstance();
	  // Finishing pages in background tabs do not touch the progress bar or the scroll position.
	  if ((tabControl != null) && (tabControl.getCurrentIndex() == tabIndex))
	  {
	    resetProgress();
	    
	    TabView currentTab = tabControl.getCurrentTab();
	    if ((!this.fullScreenMode) && (currentTab != null) && (currentTab.getProgress() == 1))
	    {
	      WebView webView = (WebView)currentTab.getToolbarView();
	      if (webView == null) {
	    	return;
	      }  
	      int titleBarHeight = TitleView.getInstance().getHeight();
	      // This line is inside a block that requires fullScreenMode to be false, so the value is
	      // always 25 dp converted to pixels; with density 1.5 that is (int) 37.5 = 37.
	      int untranslatedHeight = this.fullScreenMode ? 0 : (int)(25.0F * BrowserConfig.density);
	      // A progress value of 64 selects the scroll-to-top task after 600 ms; every other value
	      // restores the scroll after 300 ms with the title height and the 25 dp offset.
	      if (progress != 64)
	      {
	        Logger.debug(tag, "onPageFinished scroll to y 1 mTouchWebView = " + this.touchWebView);
	        this.handler.postDelayed(new ScrollRestoreTask(this, webView, titleBarHeight, untranslatedHeight, progress), 300L);
	      }
	      else
	      {
	        this.handler.postDelayed(new ScrollToTopTask(this, webView), 600L);
	      }
	    }
	    Logger.debug(tag, "onPageFinished scroll to y  2 mTouchWebView = " + this.touchWebView);
	  }
  }
  
  /**
   * Request code 8; a RESULT_OK answer makes onActivityResult post a quick-access reload.
   */
  public final void startAddQuickAccess(int position, String url, String title)
  {
	  Intent localIntent = new Intent(this, AddQuickAccessActivity.class);
	  localIntent.putExtra("position", position);
	  localIntent.putExtra("url", url);
	  localIntent.putExtra("title", title);
	  startActivityForResult(localIntent, 8);	
  }
  
  /**
   * Does nothing until onCreate has found the toolbar container; the same holds for
   * removeToolbarView.
   */
  public final void addToolbarView(View paramView)
  {
	  if (this.mainToolbarContainer != null) {
	    this.mainToolbarContainer.addView(paramView);
	  }
	
  }
  
  public final void removeToolbarView(View paramView)
  {
    if (this.mainToolbarContainer != null) {
      this.mainToolbarContainer.removeView(paramView);
    }
  }
  
  /**
   * Only one custom view is shown at a time. If one is already up, the new callback is told at
   * once that its view is hidden and the new view is not added. Otherwise the view fills the
   * container, the main layout is hidden, full-screen window flags are set, and the container is
   * brought to the front. hideCustomView undoes these steps.
   */
  final void showCustomView(View paramView, WebChromeClient.CustomViewCallback callback)
  {
	  if (this.customView != null)
	  {
	    callback.onCustomViewHidden();
	  }
	  else
	  {
	    // The view is added before the fields are set, so customView is non-null only once the
	    // view is in the container.
	    this.customViewContainer.addView(paramView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	    this.customView = paramView;
	    this.customViewCallback = callback;
	    this.mainLayout.setVisibility(View.GONE);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().setFlags(512, 512);
	    this.customViewContainer.setVisibility(View.VISIBLE);
	    this.customViewContainer.bringToFront();
	  }    
  }

  /**
   * A page's file input: the file picked (request 4) goes back through the callback.
   */
  final void openFileChooser(ValueCallback callback)
  {
    this.uploadMessage = callback;
    Intent intent = new Intent("android.intent.action.GET_CONTENT");
    intent.addCategory("android.intent.category.OPENABLE");
    intent.setType("*/*");
    startActivityForResult(Intent.createChooser(intent, null), 4);
  }

  /**
   * Does nothing when no custom view is shown. The field is cleared and the container hidden
   * before the callback runs, then the window flags and main layout are restored.
   */
  final void hideCustomView()
  {
	  if (this.customView != null)
	  {
	    this.customView.setVisibility(View.GONE);
	    this.customViewContainer.removeView(this.customView);
	    this.customView = null;
	    this.customViewContainer.setVisibility(View.GONE);
	    this.customViewCallback.onCustomViewHidden();
	    getWindow().clearFlags(1024);
	    getWindow().setFlags(0, 512);
	    this.mainLayout.setVisibility(View.VISIBLE);
	  }
  }  

  /**
   * The username and password fields are prefilled only when non-null; onConfigurationChanged
   * passes the typed text back in this way. paramInt, when non-zero, is the id of the view that
   * had focus and gets it back; otherwise the username field is focused.
   */
  final void showHttpAuthDialog(HttpAuthHandler handler, String host, String realm, String title, String username, String password, int paramInt)
  {
	  View viewLogin = LayoutInflater.from(this).inflate(R.layout.http_authentication, null);
	  if (username != null) {
	    EditText etUsername = (EditText)viewLogin.findViewById(R.id.username_edit);
	    etUsername.setText(username);
	  } 
	  if (password != null) {
	    EditText etPassword = (EditText)viewLogin.findViewById(R.id.password_edit);
	    etPassword.setText(password);
	  } 
	  // With no title given, "%s1" in the sign_in_to string is replaced by the host and "%s2" by
	  // the realm; for host "h" and realm "r", a template "Sign in to %s1 (%s2)" becomes "Sign in
	  // to h (r)".
	  if (title == null)
	  {
	    CharSequence host_str = getText(R.string.sign_in_to).toString();
	    host_str = host_str.toString().replace("%s1", host);
	    host_str = host_str.toString().replace("%s2", realm);
	    title = host_str.toString();
	  }  
	  this.httpAuthHandler = handler;
	  this.httpAuthHost = host;
	  this.httpAuthRealm = realm;
	  AlertDialog httpAuthDialog = new AlertDialog.Builder(this).setTitle(title).setIcon(17301543).setView(viewLogin)
	      .setPositiveButton(R.string.action, new AuthLoginListener(this, viewLogin, host, realm, handler))
	      .setNegativeButton(R.string.cancel, new AuthCancelListener(this, handler))
	      .setOnCancelListener(new AuthDismissListener(this, handler)).create();
	  httpAuthDialog.getWindow().setSoftInputMode(4);
	  httpAuthDialog.show();
	  // The focus request comes after show(), because findViewById on a dialog works only once its
	  // content is created.
	  if (paramInt != 0) {
	    httpAuthDialog.findViewById(paramInt).requestFocus();
	  } else {
	    viewLogin.findViewById(R.id.username_edit).requestFocus();
	  } 
	  // The handler, host, realm and dialog are kept in fields so onConfigurationChanged can
	  // rebuild the dialog. Once clearHttpAuthDialog sets the field to null, no rebuild happens.
	  this.httpAuthDialog = httpAuthDialog;  	  
  }
  
  /**
   * The type is null, so navigateTo always takes the branch that sets the URL on a tab rather than
   * the navigate-back branch.
   */
  public final void loadUrl(String paramString)
  {
    loadUrlForTab(paramString, null);
  }
  
  /**
   * Supplies navigateTo with the title's current URL as lastUrl ("" when there is no title view)
   * and the current tab index (0 when there is no TabControl). A null strUrl is ignored.
   */
  public final void loadUrlForTab(String strUrl, String type)
  {
	    if (strUrl != null)
	    {
	      TitleView titleView = TitleView.getInstance();
	      
	      String lastUrl = "";
	      if (titleView != null) {
	        lastUrl = titleView.getUrl();
	      }
	      TabControl tabControl = TabControl.getInstance();
	      int tabId = 0;
	      if (tabControl != null) {
	        tabId = tabControl.getCurrentIndex();
	      }
	      navigateTo(strUrl, lastUrl, type, tabId);
	    }		  
  }
  
  /**
   * Queues a download through the app's download provider. Without mounted external storage, an
   * error dialog is posted with the storage state and the guessed file name, and nothing is
   * queued. The URL is decoded, split into parts and rebuilt as a java.net.URI, whose
   * multi-argument constructor quotes illegal characters such as spaces. A URL that fails to parse
   * is logged and dropped.
   */
  public final void onDownloadStartNoStream(String strUrl, String userAgent, String userContentDisposition, String mimeType, long contentLength)
  {
    Logger.debug(tag, "onDownloadStartNoStream     url=" + strUrl);
    
    String fileName = URLUtil.guessFileName(strUrl, userContentDisposition, mimeType);
    String state = Environment.getExternalStorageState();
    // Comparing with "mounted" means read-only or removed storage also counts as an error.
    if (!state.equals("mounted"))
    {
      this.handler.post(new SdcardErrorDialog(this, state, fileName));
      return;
    }
    URI url;
    try
    {
      // URLUtil.decode works on the raw bytes; the result is turned back into a String with the
      // platform default charset.
      String decodeName = new String(URLUtil.decode(strUrl.getBytes()));
      ParsedUrl noSchemaUrlString = new ParsedUrl(decodeName);
      String path = "";
      String ref = null;
      String query = null;
      String pathWithQueryString = noSchemaUrlString.pathWithQuery;
      if (pathWithQueryString.length() > 0)
      {
        // The fragment is cut off first so that a '?' inside it is not taken as the query start:
        // "/p#a?b" gives ref "a?b" and path "/p".
        int mark = pathWithQueryString.lastIndexOf('#');
        if (mark != -1)
        {
          ref = pathWithQueryString.substring(mark + 1);
          pathWithQueryString = pathWithQueryString.substring(0, mark);
        }
        // For "/a b.zip?x=1" this gives query "x=1" and path "/a b.zip"; the URI constructor then
        // encodes the space as %20.
        mark = pathWithQueryString.lastIndexOf('?');
        if (mark != -1)
        {
          query = pathWithQueryString.substring(mark + 1);
          pathWithQueryString = pathWithQueryString.substring(0, mark);
        }
        path = pathWithQueryString;
      }
      url = new URI(noSchemaUrlString.scheme, noSchemaUrlString.userInfo, noSchemaUrlString.host, noSchemaUrlString.port, path, query, ref);
    }
    catch (Exception localException)
    {
      Logger.exception(tag, "Could not parse url for download: " + strUrl, localException);
      return;
    }
    String cookieString = CookieManager.getInstance().getCookie(strUrl);
    ContentValues values = new ContentValues();
    values.put("uri", url.toString());
    values.put("cookiedata", cookieString);
    values.put("useragent", userAgent);
    values.put("notificationpackage", getPackageName());
    values.put("notificationclass", DownloadFileActivity.class.getCanonicalName());
    values.put("visibility", Integer.valueOf(1));
    values.put("mimetype", mimeType);
    values.put("hint", fileName);
    values.put("description", url.getHost());
    // total_bytes is stored only for a positive length, so an unknown length (zero or less) leaves
    // the column empty.
    if (contentLength > 0L) {
      values.put("total_bytes", Long.valueOf(contentLength));
    }
    // With no MIME type, the insert is handed to DownloadTask; otherwise the row is inserted here
    // and the toast is shown at once.
    if (mimeType == null)
    {
      new DownloadTask().execute(new ContentValues[] { values });
    }
    else
    {
	  Uri contentUri = getContentResolver().insert(DownloadProvider.contentUri, values);
	  Toast.makeText(this, R.string.toast_download_begin, Toast.LENGTH_SHORT).show();
	  Logger.debug(tag, "onDownloadStartNoStream insert contentUri=" + contentUri);
    }
  }
  
  /**
   * Acts only when the state actually changes. The new state is passed to the current web view
   * when that tab has getProgress 1 and a web view, and it is published in
   * ServerConfig.networkEnabled. Going online cancels the suspended dialog, starts server sync and
   * resumes pending downloads. Going offline shows the suspended dialog only if that tab's
   * canGoForward returned true. TabControl.getInstance() must not be null here.
   */
  public final void setNetworkAvailable(boolean paramBoolean)
  {
    if (paramBoolean != this.networkAvailable)
    {
      TabControl localTabControl = TabControl.getInstance();
      TabView localTabView = localTabControl.getCurrentTab();
      boolean bool = false;
      if ((localTabView != null) && (localTabView.getProgress() == 1))
      {
        WebView localWebView = (WebView)localTabView.getToolbarView();
        if (localWebView != null)
        {
          localWebView.setNetworkAvailable(paramBoolean);
          bool = localTabView.canGoForward();
        }
      }
      this.networkAvailable = paramBoolean;
      // ServerConfig.networkEnabled is updated together with the field, so the static flag and
      // this activity's state stay equal.
      ServerConfig.networkEnabled = this.networkAvailable;
      if (this.networkAvailable)
      {
        if (this.loadSuspendedDialog != null)
        {
          this.loadSuspendedDialog.cancel();
          this.loadSuspendedDialog = null;
        }
        SyncServerManager.start();
        
        startPendingDownloads();
      }
      else if (bool)
      {
        // bool stays false when the current tab is missing or has no web view, so in that case
        // going offline shows no dialog.
        showLoadSuspended();
      }
    }
  }
  
  protected abstract boolean onIntentReceived(Context paramContext, Intent paramIntent);
  
  protected abstract void initTabs();
  
  /**
   * Re-lays out the screen only for the current tab and never for index -1. Tabs of type 1 get an
   * orientation-based status bar and a title view that is hidden and shown in turn, without its
   * URL bar. Other tabs get the title placed for the dashboard, float, full-screen or embedded
   * case and the toolbar moved into the matching container. TabControl and its current tab must
   * exist when the index matches.
   */
  public final void switchScreenMode(int index)
  {
    boolean oldStyle = true;
    Logger.debug(tag, "switchScreenMode..........enter    index=" + index);
    Logger.debug(tag, "switchScreenMode..........TitleView.getInstance().getHeight()=" + TitleView.getInstance().getHeight());
    if ((index == TabControl.getInstance().getCurrentIndex()) && (index != -1))
    {
      Logger.debug(tag, "this is the current tab, mInFullScreenMode=" + this.fullScreenMode);
      if (TabControl.getInstance().getCurrentTab().getTabType() == 1)
      {
        Logger.debug(tag, "hide status bar");
        Configuration cfg = getResources().getConfiguration();
        // The status bar is hidden in landscape and shown otherwise.
        if (cfg.orientation != Configuration.ORIENTATION_LANDSCAPE)
        {
          Logger.debug(tag, "show status bar");
          getWindow().clearFlags(1024);
          getWindow().setFlags(0, 512);
        }
        else
        {
          Logger.debug(tag, "hide status bar");
          getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
          getWindow().setFlags(512, 512);
        }
        // The title and the toolbar are both detached first, so the steps below always start from
        // views that have no parent.
        ViewGroup titleParent = (ViewGroup)TitleView.getInstance().getParent();
        if (titleParent != null) {
          titleParent.removeView(TitleView.getInstance());
        }
        ViewGroup toolbarParent = (ViewGroup)ToolBar.getInstance().getParent();
        if (toolbarParent != null) {
          toolbarParent.removeView(ToolBar.getInstance());
        }
        Logger.debug(tag, "showSnsFloatTitle ..........visible=" + this.snsTitleVisible);
        ViewGroup localViewGroup1;
        // The flag is read before it is flipped at the end, so starting from false the first call
        // hides the title and the next one shows it.
        if (this.snsTitleVisible == true)
        {
          TitleView.getInstance().setVisibility(View.VISIBLE);
          TitleView.getInstance().setUrlBarVisibility(View.GONE);
          localViewGroup1 = (ViewGroup)TitleView.getInstance().getParent();
          if (localViewGroup1 != this.floatTitleContainer)
          {
            if (localViewGroup1 != null)
            {
              Logger.debug(tag, "remove title view from old parent");
              localViewGroup1.removeView(TitleView.getInstance());
            }
            
            this.floatTitleContainer.addView(TitleView.getInstance(), 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
          }
          else
          {
            Logger.debug(tag, "title view already in mFloatTitleContainer");
          }
        }
        else
        {
          localViewGroup1 = (ViewGroup)TitleView.getInstance().getParent();
          if (localViewGroup1 != null)
          {
            Logger.debug(tag, "remove title view from old parent");
            localViewGroup1.removeView(TitleView.getInstance());
          }
          TitleView.getInstance().setVisibility(View.GONE);
        }
        // Flipped on every call for type 1 tabs; setting the flag to true here does not by itself
        // show anything until the next call.
        this.snsTitleVisible = (!this.snsTitleVisible);
      }
      else
      {
        // Leaving a type 1 tab restores the URL bar and resets the toggle, so returning to such a
        // tab starts with the title hidden again.
        TitleView.getInstance().setUrlBarVisibility(View.VISIBLE);
        this.snsTitleVisible = false;
        if (this.fullScreenMode)
        {
          Logger.debug(tag, "hide status bar");
          getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
          Logger.debug(tag, "show status bar");
          getWindow().clearFlags(1024);
          getWindow().setFlags(0, 512);
        }
        // Dashboard case: float mode is switched off and the title goes into mainTitleContainer at
        // index 0.
        if (isTabCountZero())
        {
          Logger.debug(tag, "show dash board");
          this.floatMode = false;
          
          Logger.debug(tag, "showDashboardTitle ...........");
          TitleView.getInstance().setVisibility(View.VISIBLE);
          ViewParent localViewParent2 = TitleView.getInstance().getParent();
          if (localViewParent2 == this.mainTitleContainer)
          {
            Logger.debug(tag, "already in mMainTitleContainer, return");
          }
          else
          {
            if (localViewParent2 != null)
            {
              Logger.debug(tag, "remove title from old parent");
              ViewGroup localViewGroup2 = (ViewGroup)localViewParent2;
              if (localViewGroup2 != null) {
                localViewGroup2.removeView(TitleView.getInstance());
              }
            }
            Logger.debug(tag, "and add it into mMainTitleContainer");
            this.mainTitleContainer.addView(TitleView.getInstance(), 0);
          }
        }
        else
        {
          Logger.debug(tag, "show the title view in the web view");
          // Order of title placement when a page is shown: float mode uses the float title
          // container; otherwise full screen detaches the title so only the progress bar remains;
          // otherwise scroll position decides.
          if (this.floatMode)
          {
            Logger.debug(tag, "show float title with progress bar");
            showFloatTitle(false);
          }
          else
          {
            Logger.debug(tag, "mInFloatScreenMode = false");
            if (this.fullScreenMode)
            {
              Logger.debug(tag, "show float progress bar only");
              showFloatTitle(true);
            }
            else
            {
              // Assumes the current tab's toolbar view exists; its scroll offset decides whether
              // the title would be off screen.
              int webViewScrollY = TabControl.getInstance().getCurrentTab().getToolbarView().getScrollY();
              Logger.debug(tag, "NSWebView webViewScrollY ================== " + webViewScrollY);
              // Scrolled farther than the title's height while loading, the title is detached;
              // otherwise it is embedded in the tab. For a 60 px title, scrollY 200 with a visible
              // bar detaches, while scrollY 40 embeds.
              if ((webViewScrollY > TitleView.getInstance().getHeight()) && (isProgressVisible()))
              {
                Logger.debug(tag, "showFloatTitle with progress bar only ");
                showFloatTitle(true);
              }
              else
              {
                Logger.debug(tag, "showEmbedTitle");
                
                Logger.debug(tag, "showEmbedTitle ...........");
                try
                {
                  TitleView.getInstance().setVisibility(View.VISIBLE);
                  ViewParent localViewParent5 = TitleView.getInstance().getParent();
                  TabView localTabView = TabControl.getInstance().getCurrentTab();
                  TitleView.getInstance().measure(-1, -2);
                  if (localViewParent5 != null)
                  {
                    Logger.debug(tag, "remove title view from old parent");
                    ViewGroup localViewGroup4 = (ViewGroup)localViewParent5;
                    if (localViewGroup4 != null) {
                      localViewGroup4.removeView(TitleView.getInstance());
                    }
                  }
                  // Only WebViewTab provides a title container; for other tab types the title ends
                  // up detached. Exceptions in this block are swallowed.
                  if ((localTabView instanceof WebViewTab))
                  {
                    ((WebViewTab)localTabView).getTitleContainer().addView(TitleView.getInstance());
                  }
                  Logger.debug(tag, "title view already in webview");
                }
                catch (Exception localException) {}
              }
            }
          }
        }
        Logger.debug(tag, "showToolBar ...... ");
        // Toolbar placement: oldStyle is true when the toolbar already sits in
        // floatToolbarContainer. When that matches floatMode, the method returns early unless a
        // non-dashboard page is in full screen. Otherwise the toolbar is moved and refreshed.
        ViewParent localViewParent5 = ToolBar.getInstance().getParent();
        boolean shouldShowDashBoard = isTabCountZero();
        // A toolbar with no parent skips the early return and is always added below.
        if (localViewParent5 != null)
        {
          if (localViewParent5 != this.floatToolbarContainer) {
            oldStyle = false;
          }
          Logger.debug(tag, "  oldStyle=" + oldStyle + "  mInFloatScreenMode=" + this.floatMode);
          // Example: toolbar in the float container (oldStyle true), floatMode true, not full
          // screen: return with no refresh. Toolbar in the main container (oldStyle false) with
          // floatMode true: it is moved to the float container.
          if (this.floatMode == oldStyle)
          {
            Logger.debug(tag, "same style, oldStyle=" + oldStyle);
            if ((shouldShowDashBoard) || (!this.fullScreenMode)) {
              return;
            }
          }
          ViewGroup styleView = (ViewGroup)localViewParent5;
          if (styleView != null) {
            styleView.removeView(ToolBar.getInstance());
          }
        }
        // The float container is used in float mode, or in full screen when a page rather than the
        // dashboard is shown; every other case uses the main container.
        FrameLayout.LayoutParams localLayoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        if (this.floatMode)
        {
          this.floatToolbarContainer.addView(ToolBar.getInstance(), localLayoutParams1);
        }
        else if ((!shouldShowDashBoard) && (this.fullScreenMode)) {
          this.floatToolbarContainer.addView(ToolBar.getInstance(), localLayoutParams1);
        }
        else {
          this.mainToolbarContainer.addView(ToolBar.getInstance(), localLayoutParams1);
        }
        ToolBar.getInstance().refresh();
      }
    }
  }
  
  /**
   * Updates the shared progress bar only for the current tab. Calls for other tabs return at once,
   * but the bar is hidden (GONE) whenever the current tab reports getProgress 0. The bar is
   * visible only for values strictly between 1 and max - 1; with a max of 100, values 2 to 98 show
   * it and 0, 1, 99 and 100 make it INVISIBLE, which keeps its layout space.
   */
  public final void onProgressUpdated(int tabId, int progress)
  {
	  Logger.debug(tag, "onProgressUpdated mLoadingProgressBar progress = " + this.progressBar.getProgress() + " Visibility = " + this.progressBar.getVisibility() + "parent = " + this.progressBar.getParent());
	  TabControl tabControl = TabControl.getInstance();
	  if ((tabControl == null) || (this.progressBar == null)) {
		  return;
	  }	
	  
	  TabView currentTab = tabControl.getCurrentTab();
	  // The same early return covers a missing current tab, a different tab index and a tab with
	  // getProgress 0.
	  if ((tabId != tabControl.getCurrentIndex()) || (currentTab == null) || (currentTab.getProgress() == 0)) {     
	      if ((currentTab != null) && (currentTab.getProgress() == 0)) {
	          this.progressBar.setVisibility(View.GONE);
	      }
	      return;
	  }
	  
	  Logger.debug(tag, "onProgressUpdated mLoadingProgressBar index = " + tabId);
	  // setProgress is called only when the value changes, which avoids redundant updates on
	  // repeated callbacks.
	  if ((progress > 1) && (progress < this.progressBar.getMax() - 1))
	  {
	    if (this.progressBar.getVisibility() != View.VISIBLE) {
	      this.progressBar.setVisibility(View.VISIBLE);
	    }
	    if (progress != this.progressBar.getProgress()) {
	      this.progressBar.setProgress(progress);
	    }
	  }
	  else
	  {
	    this.progressBar.setVisibility(View.INVISIBLE);
	  }
  }
  
  /**
   * A response whose Content-Disposition does not start with "attachment" (compared without case
   * over 10 characters, so "Attachment; filename=a.pdf" counts) is first offered to another app
   * through a VIEW intent. It falls back to onDownloadStartNoStream when no app resolves, when the
   * resolved activity is this one, or when starting it throws ActivityNotFoundException.
   */
  public final void onDownloadStart(String url, String userAgent, String userContentDisposition, String mimeType, long contentLength)
  {
    boolean handled = false;
    boolean attachment = (userContentDisposition != null) && (userContentDisposition.regionMatches(true, 0, "attachment", 0, 10));
    if (attachment == false)
    {
      Intent viewingIntent = new Intent("android.intent.action.VIEW");
      viewingIntent.setDataAndType(Uri.parse(url), mimeType);
      ResolveInfo info = getPackageManager().resolveActivity(viewingIntent, PackageManager.MATCH_DEFAULT_ONLY);
      if (info != null)
      {
        ComponentName myName = getComponentName();
        // Resolving to this same activity is not counted as handled, so the browser does not open
        // the file in itself.
        if ((!myName.getPackageName().equals(info.activityInfo.packageName)) || (!myName.getClassName().equals(info.activityInfo.name))) {
          handled = true;
        }
      }
      if (handled) {
        try
        {
          startActivity(viewingIntent);
        }
        catch (ActivityNotFoundException noActivity)
        {
          handled = false;
          Logger.exception(tag, "activity not found for " + mimeType + " over " + Uri.parse(url).getScheme(), noActivity);
        }
      }
    }
    if (handled == false) {
      onDownloadStartNoStream(url, userAgent, userContentDisposition, mimeType, contentLength);
    }
  }
  
  /**
   * Does nothing unless the value changes; otherwise it re-lays out the current tab and resumes
   * all tabs.
   */
  public final void setFullScreenMode(boolean paramBoolean)
  {
    Logger.debug(tag, "setFullScreenMode: setFullScreenMode=" + paramBoolean);
    if (this.fullScreenMode != paramBoolean)
    {
      this.fullScreenMode = paramBoolean;
      switchScreenMode(TabControl.getInstance().getCurrentIndex());
      TabControl.getInstance().resumeAll();
    }
  }
  
  protected abstract void initMenu();
  
  /**
   * Offline, the suspended dialog is shown at every page start. For the current tab, when it has a
   * non-zero getProgress and is not yet loaded, the bar is set to 10 through onProgressUpdated and
   * a ScrollLogger task is posted.
   */
  public final void onPageStarted(int index)
  {
    if (!this.networkAvailable) {
      showLoadSuspended();
    }
    
    TabControl tabControl = TabControl.getInstance();
    if (tabControl == null) {
	  return;
    }
    
    TabView currentTab = tabControl.getTab(index);
    if ((currentTab != null) && (index == tabControl.getCurrentIndex()) && (currentTab.getProgress() != 0) && (!currentTab.isLoaded())) {
	  onProgressUpdated(index, 10);
	  Logger.debug(tag, "show progress bar");
	  this.handler.post(new ScrollLogger(this));
    }

  }
  
  /**
   * Opens the bookmark/history screen with request code 1. "disable_new_window" is set when no
   * more tabs can be added. With true it opens on the history page.
   */
  public final void openBookmarks(boolean paramBoolean)
  {
    Intent localIntent = new Intent(this, BookmarkHistoryActivity.class);
    localIntent.putExtra("disable_new_window", !TabControl.getInstance().canAddTab());
    if (paramBoolean) {
      localIntent.putExtra(BookmarkHistoryActivity.EXTRA_PAGE, BookmarkHistoryActivity.PAGE_HISTORY);
    }
    startActivityForResult(localIntent, 1);
  }
  
  /**
   * Only slots 0 to 7 are accepted; any other position is ignored without feedback. The slot is
   * remembered for the result of request 7.
   */
  public final void pickQuickAccess(int position)
  {
	  if ((position >= 0) && (position < 8))
	  {
	    this.pickPosition = position;
	    Intent localIntent = new Intent(this, BookmarkHistoryActivity.class);
	    localIntent.setAction("android.intent.action.PICK");
	    Bundle localBundle = new Bundle();
	    localBundle.putString("pick", "pick");
	    localIntent.putExtras(localBundle);
	    startActivityForResult(localIntent, 7);
	  }
  }
  
  /**
   * Request code 9; a RESULT_OK answer triggers the same quick-access reload as request 8.
   */
  public final void addQuickAccess(int position)
  {
	  Intent localIntent = new Intent(this, AddQuickAccessActivity.class);
	  localIntent.putExtra("position", position);
	  startActivityForResult(localIntent, 9);	
  }

  /**
   * Starts AddBookmarkActivity with extras taken from the current tab's getters. Request code 2
   * has no case in onActivityResult, so its result leads to no action here. Nothing happens
   * without a current tab.
   */
  public final void addBookmark()
  {
	  TabView currentTab = TabControl.getInstance().getCurrentTab();
	  if (currentTab != null)
	  {
	    Intent intent = new Intent(this, AddBookmarkActivity.class);
	    intent.putExtra("url", currentTab.getUrl());
	    intent.putExtra("title", currentTab.getInitialUrl());
	    intent.putExtra("touch_icon_url", currentTab.getLastError());
	    intent.putExtra("thumbnail", currentTab.getThumbnail());
	    startActivityForResult(intent, 2);
	  }
  }  
  
  public final boolean isFullScreenMode()
  {
    return this.fullScreenMode;
  }
  
  public final void stopCurrentTab()
  {
	    TabControl localTabControl = TabControl.getInstance();
	    if (localTabControl != null)
	    {
	      TabView localTabView = localTabControl.getCurrentTab();
	      if (localTabView != null) {
	        localTabView.onStart();
	      } else {
	        Logger.debug(tag, "getCurrentTab=null");
	      }
	    } else {
	      Logger.debug(tag, "TabControl.getInstance()=null");
	    }	  
  }
  
  public final void goBackCurrentTab()
  {
	    TabControl localTabControl = TabControl.getInstance();
	    if (localTabControl != null)
	    {
	      TabView localTabView = localTabControl.getCurrentTab();
	      if (localTabView != null) {
	        localTabView.onTabUnselected();
	      } else {
	        Logger.debug(tag, "getCurrentTab=null");
	      }
	    } else {
	      Logger.debug(tag, "TabControl.getInstance()=null");
	    }
  }  
  
  /**
   * The type is null, so the dashboard URL is always set on the current tab. The overlay is then
   * hidden and shown again.
   */
  public final void showDashboard()
  {
    loadUrlForTab("about:dashboard", null);
    OverlayView.getCurrent().hide();
    OverlayView.getCurrent().show();
  }
  
  public final void openDownloads()
  {
    Intent viewDownloads = new Intent(this, DownloadFileActivity.class);
    viewDownloads.setData(null);
    startActivity(viewDownloads);
  }
  
  public final void openReadingList()
  {
    Intent localIntent = new Intent(this, BookmarkHistoryActivity.class);
    localIntent.putExtra("readinglist", true);
    localIntent.putExtra("disable_new_window", !TabControl.getInstance().canAddTab());
    localIntent.putExtra(BookmarkHistoryActivity.EXTRA_PAGE, BookmarkHistoryActivity.PAGE_READING_LIST);
    startActivityForResult(localIntent, 6);
  }
  
  public final boolean isFloatMode()
  {
    return this.floatMode;
  }
  
  /**
   * Float mode flips only when a page rather than the dashboard is shown. The screen is then
   * re-laid out and the menu toggled: a showing menu is dismissed; otherwise it is shown and the
   * window manager dismissed.
   */
  public final void toggleFloatMode()
  {
    Logger.debug(tag, "toggleFloatMode mInFloatScreenMode = " + this.floatMode);
    // On the dashboard the flag keeps its value but the layout and menu steps below still run.
    if (!isTabCountZero()) {
      this.floatMode = (!this.floatMode);
    }
    TabControl tabControl = TabControl.getInstance();
    if ((tabControl == null) || (ToolBar.getInstance() == null)) {
      return;
    }
    switchScreenMode(tabControl.getCurrentIndex());
    if (ToolBar.getInstance().isMenuShowing()) {
      ToolBar.getInstance().dismissMenuDelayed();
    } else {
      ToolBar.getInstance().showMenu(true);
      ToolBar.getInstance().dismissWindowManager();
    }
  }
  
  /**
   * Switches float mode off and re-lays out at once.
   */
  public final void exitFloatMode()
  {
    this.floatMode = false;
    switchScreenMode(TabControl.getInstance().getCurrentIndex());
  }
  
  /**
   * Unlike exitFloatMode, only clears the flag; the layout changes on the next switchScreenMode
   * call.
   */
  public final void disableFloatMode()
  {
    Logger.debug(tag, "setInFloatScreenMode enable=false");
    this.floatMode = false;
  }
  
  /**
   * Request codes: 1 bookmarks/history, 6 reading list, 7 quick-access pick, 8 and 9 quick-access
   * add, 4 file chooser, 10 keywords. Codes with no case, such as 2, are ignored.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    switch (requestCode)
    {
    case 8: 
    case 9: 
      // Request codes 8 and 9 come from startAddQuickAccess and addQuickAccess.
      if (resultCode == RESULT_OK) {
    	  this.handler.post(new QuickAccessReloadTask(this));
      }
      break;      
    // The chosen URL arrives in the result intent's action string. With "new_window" set, a new
    // tab is added first and the URL is loaded through loadUrlForTab, which uses the current tab
    // index.
    case 1: 
      if ((resultCode == RESULT_OK) && (data != null))
      {
        String url = data.getAction();
        Bundle extras = data.getExtras();
        // getOrCreateTab returns null without a TabControl, and its result is used here without a
        // check.
        if ((extras != null) && (extras.getBoolean("new_window", false))) {
          getOrCreateTab().setMenuVisible(true);
        }
        loadUrlForTab(url, null);
      }
      break;
    case 6: 
      if ((resultCode == RESULT_OK) && (data != null))
      {
        String url = data.getAction();
        Bundle extras = data.getExtras();
        if ((extras != null) && (extras.getBoolean("new_window", false))) {
          getOrCreateTab().setMenuVisible(true);
        }
        loadUrlForTab(url, null);
      }
      break;
    // If the link already occupies a movable slot (checked with the picked position), a toast is
    // shown and nothing is written. Otherwise the picked slot is overwritten with the link and
    // title, and its other columns are reset to empty or "0".
    case 7: 
        if ((resultCode == RESULT_OK) && (data != null))
        {
          Bundle extras = data.getExtras();
          if (extras != null) {
            String link = extras.getString("url");
            String title = extras.getString("title");
            if (QuickAccessManager.hasMovableLink(this, link, this.pickPosition)) {
              Toast.makeText(this, R.string.quickaccess_already_exist, Toast.LENGTH_LONG).show();
            } else {
              ContentValues values = new ContentValues();
              values.put("movable", "0");
              values.put("url", link);
              values.put("title", title);
              values.put("tag","");
              values.put("iconpath","");
              values.put("iconurl","");
              values.put("embedded","0");
              QuickAccessManager.updateByPosition(this, this.pickPosition, values);
              QuickAccessAdapter.needsReload = true;
            }
          }
        }
        // The slot is cleared and a reload posted whatever the result, so a cancelled pick also
        // ends the pick state.
        this.pickPosition = -1;
        this.handler.post(new PickBookmarkReloadTask(this));
        break;
    // A cancel or missing data sends null, so the page's file input is released rather than left
    // waiting. The callback is then cleared so it is not answered twice.
    case 4: 
      if (this.uploadMessage == null) {
        break;
      }
      Uri result = (data == null) || (resultCode != RESULT_OK) ? null : data.getData();
      this.uploadMessage.onReceiveValue(result);
      this.uploadMessage = null;
      break;
    // The "keywords" extra, when present, becomes the URL bar's text.
    case 10: 
      if ((resultCode == RESULT_OK) && (data != null))
      {
        Bundle extras = data.getExtras();
        if (extras != null)
        {
          String keywords = extras.getString("keywords");
          TitleView.getInstance().setUrlText(keywords);
        }
      }
      break;

    }
  }
  
  /**
   * In full screen the layout is redone for the new configuration and all tabs resume. TabControl
   * is then informed, an open auth dialog is rebuilt, the toolbar menu is toggled and the URL bar
   * cleared. The activity handles the change itself instead of being recreated, which is why field
   * state such as the auth handler survives.
   */
  public void onConfigurationChanged(Configuration newConfig)
  {
    PerfLogger.mark("onConfigurationChanged start");
    Logger.debug(tag, "onConfigurationChanged......................................");
    super.onConfigurationChanged(newConfig);
    // The full-screen block uses TabControl.getInstance() without the null check done just below.
    if (this.fullScreenMode)
    {
      Logger.debug(tag, "setFullScreenMode: setFullScreenMode=" + this.fullScreenMode);
      switchScreenMode(TabControl.getInstance().getCurrentIndex());
      TabControl.getInstance().resumeAll();
    }
    TabControl tabControl = TabControl.getInstance();
    if (tabControl != null) {
      tabControl.onConfigurationChanged(newConfig);
    }
    Logger.debug(tag, "Configuration.orientation = " + newConfig.orientation);
    // The auth dialog is rebuilt after a configuration change with its title, typed username and
    // password, and the id of the focused view kept (a title view not found gives the title again
    // from the host and realm). The old dialog is dismissed first.
    if (this.httpAuthDialog != null)
    {
      String title = null;
      String username = "";
      String password = "";
      int currentFocus = 0;
      TextView localTextView2 = (TextView)this.httpAuthDialog.findViewById(16908669);
      if (localTextView2 != null) {
        title = localTextView2.getText().toString();
      }
      EditText etUsername = (EditText)this.httpAuthDialog.findViewById(R.id.username_edit);
      if (etUsername != null) {
        username = etUsername.getText().toString();
      }
      EditText etPassword = (EditText)this.httpAuthDialog.findViewById(R.id.password_edit);
      if (etPassword != null) {
        password = etPassword.getText().toString();
      }
      View v = this.httpAuthDialog.getCurrentFocus();
      if (v != null) {
        currentFocus = v.getId();
      }
      this.httpAuthDialog.dismiss();
      showHttpAuthDialog(this.httpAuthHandler, this.httpAuthHost, this.httpAuthRealm, title, username, password, currentFocus);
    }
    // The menu is toggled on every configuration change, whether or not it was showing.
    ToolBar toolBar = ToolBar.getInstance();
    if (toolBar != null) {
      toolBar.toggleMenu();
    }
    TitleView titleView = TitleView.getInstance();
    if (titleView != null) {
      titleView.clearUrlBar();
    }
  }
  
  /**
   * Sets up the screen in a fixed order. Screen sizes and the version code are read, the layout is
   * inflated, and the instance is published. If handleWebSearchIntent takes the intent, the
   * activity finishes and everything else is skipped. Otherwise containers are found, subclass
   * hooks run, views are placed, receivers registered, and tabs restored or created from the
   * intent. Then the wake lock, background tasks, an optional rate dialog and the version check
   * follow.
   */
  protected void onCreate(Bundle b)
  {
    super.onCreate(b);
	
    // An intent without a data string is logged as a launcher start, and any other as a start from
    // another app.
    if (TextUtils.isEmpty(getIntent().getDataString()))
    {
      Logger.event(this, "Enter", "from-launcher");
    }
    else
    {
      Logger.event(this, "Enter", "from-3rd-apps");
    }
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    if (dm.widthPixels > dm.heightPixels)
    {
      screenShortSide = dm.heightPixels;
      screenLongSide = dm.widthPixels;
    }
    else
    {
      screenShortSide = dm.widthPixels;
      screenLongSide = dm.heightPixels;
    }
    Logger.info(tag, "mScreenWidth = " + screenShortSide);
    Logger.info(tag, "mScreenHeight = " + screenLongSide);
    
    savedConfiguration = getResources().getConfiguration();
    
    // currentVersionCode starts equal to the stored code, so a failed package lookup counts as no
    // version change.
    int versionCodeInPref = BrowserSettings.getInstance().getVersionCode();
    int currentVersionCode = versionCodeInPref;
    try
    {
      PackageInfo appInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
      currentVersionCode = appInfo.versionCode;
    }
    catch (Exception localException) {}
    // The first launch time is stored only once; the rate dialog check below reads it.
    if (BrowserSettings.getInstance().isFirstLaunching())
    {
      BrowserSettings.getInstance().clearFirstLaunching();
      BrowserSettings.getInstance().setFirstLaunchTime(System.currentTimeMillis());
    }
    Logger.debug(tag, "onCreate ----enter");
    setContentView(R.layout.main);
    // The instance is published before handleWebSearchIntent, which can start work that needs it.
    instance = this;
    // Everything after this in onCreate is inside the else branch, so a handled intent leaves the
    // containers, receivers and wake lock unset; onDestroy's null checks cover this.
    if (handleWebSearchIntent(getIntent())) {
      finish();
    } else {
	this.customViewContainer = ((FrameLayout)findViewById(R.id.custom_content));
	this.mainLayout = ((LinearLayout)findViewById(R.id.main_linearlayout));
	this.mainTitleContainer = ((FrameLayout)findViewById(R.id.main_title_container));
	this.contentPanel = ((FrameLayout)findViewById(R.id.content_panel));
	this.floatTitleContainer = ((FrameLayout)findViewById(R.id.float_title_container));
	this.mainToolbarContainer = ((FrameLayout)findViewById(R.id.main_toolbar_container));
	this.floatToolbarContainer = ((FrameLayout)findViewById(R.id.float_toolbar_container));
	
	// initTabs and initLayout must run before TitleView.getInstance() is used on the next lines.
	initTabs();
	initLayout();  
	
	this.progressBar = TitleView.getInstance().getProgressBar();
	// The shared title view may still have a parent from an earlier instance, and a view with a
	// parent cannot be added elsewhere, so it is detached first.
	ViewParent titleParent = TitleView.getInstance().getParent();
	if (titleParent != null)
	{
	  Logger.debug(tag, "remove title view from old parent");
	  ViewGroup titlePrent2 = (ViewGroup)titleParent;
	  if (titlePrent2 != null) {
	    titlePrent2.removeView(TitleView.getInstance());
	  }
	}
    this.mainTitleContainer.addView(TitleView.getInstance(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    
    TabControl.getOrCreateInstance(this);
    // TabControl goes in at index 0, beneath any other children of the content panel.
    this.contentPanel.addView(TabControl.getInstance(), 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    
    initMenu();
    ToolBar.getInstance().setPadding(0, 0, 0, 0);
    this.mainToolbarContainer.addView(ToolBar.getInstance(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    
    // TitleView and ToolBar are registered as TabControl observers after both have been placed in
    // their containers.
    TabControl.getInstance().addObserver(TitleView.getInstance());
    TabControl.getInstance().addObserver(ToolBar.getInstance());
    
    retainIconsOnStartup();
     
	// Sets the starting network state; with no active network the field keeps its default of
	// false.
	ConnectivityManager mConnManager = (ConnectivityManager)getSystemService("connectivity");
	if (mConnManager != null)
	{
	  NetworkInfo networkInfo = mConnManager.getActiveNetworkInfo();
	  if (networkInfo != null)
	  {
	    this.networkAvailable = networkInfo.isAvailable();
	    ServerConfig.networkEnabled = this.networkAvailable;
	  }
	}
	this.connectivityFilter = new IntentFilter();
	this.connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	this.connectivityReceiver = new ConnectivityReceiver(this);
	registerReceiver(this.connectivityReceiver, this.connectivityFilter);     
	
	this.packageFilter = new IntentFilter();
	this.packageFilter.addAction("android.intent.action.PACKAGE_ADDED");
	this.packageFilter.addAction("android.intent.action.PACKAGE_CHANGED");
	this.packageFilter.addAction("android.intent.action.PACKAGE_REMOVED");
	this.packageFilter.addDataScheme("package");
	this.packageReceiver = new PackageChangeReceiver(this);
	registerReceiver(this.packageReceiver, this.packageFilter);
	// When no saved tabs are restored, session cookies are removed and a new tab is opened for the
	// intent's URL; restored tabs are used as they are.
	if (!TabControl.getInstance().restoreState(b))
	{
	  CookieManager.getInstance().removeSessionCookie();
	  Intent intent = getIntent();
	  Bundle extras = intent.getExtras();
	  boolean voiceSearch = (BrowserConfig.voiceSearchEnabled) && ("android.speech.action.VOICE_SEARCH_RESULTS".equals(intent.getAction()));
	  SearchRequest request = parseIntentUrl(intent);
	  String action = intent.getAction();
	  // Voice search results, any VIEW intent, and the app's own VIEW action with data are marked
	  // through setBookmarked(true) on the new tab; quitAppOnBackKey later reads tab state when
	  // Back is pressed.
	  boolean needCloseTab = (voiceSearch) || ("android.intent.action.VIEW".equals(action)) || (("com.pelvolor.action.VIEW".equals(action)) && (intent.getData() != null));
	  Logger.debug(tag, "onCreate: shouldExit=" + needCloseTab);
	  getOrCreateTab();
	  
	  OverlayView.getCurrent().initialize();
	  // A launcher start gives the empty string, which navigateTo turns into about:dashboard. A
	  // null query loads nothing.
	  loadUrlForTab(request.query, null);
	  TabView tab = TabControl.getInstance().getCurrentTab();
	  if (tab != null) {
	    tab.setBookmarked(needCloseTab);
	  }
	  if (extras != null)
	  {
	    // The initial zoom extra is applied only within 1 to 1000; 0, the default when absent,
	    // leaves the tab's scale untouched.
	    Integer zoomLevel = Integer.valueOf(extras.getInt("browser.initialZoomLevel", 0));
	    if ((zoomLevel.intValue() > 0) && (zoomLevel.intValue() <= 1000)) {
	      TabControl.getInstance().getCurrentTab().setInitialScale(zoomLevel.intValue());
	    }
	  }
	}
	else
	{
	  Logger.debug(tag, "onCreate: restore the tabs from savedInstanceState");
	}
	  
    // The wake lock is only created here; onPause acquires it and onResume or onPageFinished
    // release it.
    PowerManager powerManager = (PowerManager)getSystemService("power");
    if (powerManager != null) {
      this.wakeLock = powerManager.newWakeLock(1, "PelvolorBrowser");
    }
    
	  new InstalledPackagesTask(this).execute(new Void[0]);
	  
	  showModeNotice();
	  	    
    // The rate dialog is due once enough time has passed since the first launch: 300,000 ms (5
    // minutes) in debug mode, otherwise more than 432,000,000 ms (120 hours, 5 days). A stored
    // time of -1 never makes it due.
    long l = BrowserSettings.getInstance().getFirstLaunchTime();
    boolean pendingRateDlg = false;
    if (l != -1L) {
      if (BrowserApp.debugMode) {
        pendingRateDlg = System.currentTimeMillis() - l > 300000L;
      } else if (System.currentTimeMillis() - l > 432000000L) {
        pendingRateDlg = true;
      }
    }
    // The dialog is also limited to builds whose manufacturer setting is "android"; these lines
    // reduce to pendingRateDlg && that check.
    if ((pendingRateDlg) && ("android".equals(BrowserConfig.manufacturer))) {
      pendingRateDlg = true;
    } else {
      pendingRateDlg = false;
    }
    if (pendingRateDlg)
    {
      View rateDlgView = LayoutInflater.from(this).inflate(R.layout.dlg_rate_me, null);
      TextView rateTv1 = (TextView)rateDlgView.findViewById(16908308);
      rateTv1.setText(R.string.rate_dlg_msg);
      TextView rateTv2 = (TextView)rateDlgView.findViewById(16908309);
      rateTv2.setText(R.string.rate_dlg_msg2);
      CheckBox cb = (CheckBox)rateDlgView.findViewById(16908289);
      cb.setChecked(false);
      new AlertDialog.Builder(this).setTitle(R.string.rate_dlg_title).setView(rateDlgView)
          .setPositiveButton(R.string.rate_btn_rate, new ClearDataOkListener(this, cb))
          .setNegativeButton(R.string.cancel, new ClearDataListener(this, cb))
          .setOnCancelListener(new ClearDataCancelListener(this, cb)).show();
    }
    
	ToolKitManager.getInstance(this);
	ApkUpdater.getInstance(this);
	RecordInfoHelper.setContext(this); 
	SyncServerManager.setContext(this);	    
    ProgressUtils.runInBackground(new DeferredActivityTask(this));
    
    // After an app update, a restore task runs one second later and the new version code is
    // stored, so it runs once for each version change.
    if (currentVersionCode != versionCodeInPref)
    {
      this.handler.postDelayed(new ActivityRestoreTask(this), 1000L);
      BrowserSettings.getInstance().setVersionCode(currentVersionCode);
    }    
  }
  }
  
  /**
   * Tears down in order: tabs, toolbar, overlay, title, tool kit, settings, icon database and
   * database helper. A pending upload callback gets null, the receivers are unregistered, and the
   * instance is cleared. The process is killed at the end, so nothing in it runs after this
   * method.
   */
  protected void onDestroy()
  {
	    super.onDestroy();

	    if (TabControl.getInstance() != null)
	    {
	      // TabControl is cleared before release so its tabs are let go first.
	      TabControl.getInstance().clear();
	      TabControl.release();
	    }
	    ToolBar.release();
	    if (OverlayView.getCurrent() != null)
	    {
	      OverlayView.getCurrent().release();
	      OverlayView.clearCurrent();
	    }
	    TitleView.release();
	    if (ToolKitManager.getExistingInstance() != null)
	    {
	      ToolKitManager.getExistingInstance();
	      ToolKitManager.prepare();
	      ToolKitManager.reset();
	    }
	    if (BrowserSettings.getInstance() != null)
	    {
	      BrowserSettings.getInstance().clearWebSettings();
	      BrowserSettings.getInstance().clearSettingsListeners();
	    }
	    if (WebIconDatabase.getInstance() != null) {
	      WebIconDatabase.getInstance().close();
	    }
	    DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
	    if (databaseHelper != null) {
	      databaseHelper.close();
	    }
	    // A page still waiting on a file chooser gets null so its input is not left pending.
	    if (this.uploadMessage != null)
	    {
	      this.uploadMessage.onReceiveValue(null);
	      this.uploadMessage = null;
	    }
	    if (this.connectivityReceiver != null) {
	      unregisterReceiver(this.connectivityReceiver);
	    }
	    if (this.packageReceiver != null) {
	      unregisterReceiver(this.packageReceiver);
	    }
	    instance = null;
	    android.os.Process.killProcess(android.os.Process.myPid());
  }
  
  /**
   * Menu key, first press only: ends URL editing by dismissing the window manager, toggles the
   * title for type 1 tabs, toggles the menu in float mode, or else enters float mode. Back key,
   * first press: closes the window manager or the menu, or starts tracking so onKeyUp handles the
   * release. Other keys go to the superclass.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
    case KeyEvent.KEYCODE_MENU: {
      // Repeated menu events from a held key fall through to the superclass.
      if (event.getRepeatCount() == 0)
      {
        if (TitleView.getInstance().isUrlBarEditing())
        {
          ToolBar.getInstance().dismissWindowManager();
          return true;
        }
        
        // Assumes a current tab exists; for type 1 tabs the menu key shows or hides the title
        // through switchScreenMode.
        boolean toggle = TabControl.getInstance().getCurrentTab().getTabType() == 1;
        if (toggle)
        {
          switchScreenMode(TabControl.getInstance().getCurrentIndex());
          return true;
        }
        if (isFloatMode())
        {
          if (ToolBar.getInstance().isMenuShowing())
          {
            ToolBar.getInstance().dismissMenuDelayed();
            return true;
          }
          ToolBar.getInstance().showMenu(true);
          ToolBar.getInstance().dismissWindowManager();
          
          return true;
        }
        
        // Outside float mode, the menu key enters float mode, and toggleFloatMode also opens the
        // menu.
        toggleFloatMode();
        return true;
      }
      break;
    }
    case KeyEvent.KEYCODE_BACK:
      
      if (event.getRepeatCount() == 0)
      {
       ToolBar toolBar = ToolBar.getInstance();
       if (toolBar.isWindowManagerShown())
       {
         toolBar.dismissWindowManager();
         return true;
       }
       if (toolBar.isMenuShowing())
       {
         toolBar.dismissMenuDelayed();
         return true;
       }
       // Tracking lets onKeyUp act on the release, and only when the press was not cancelled.
       event.startTracking();
       return true;
      }
      else if ((this.customView == null) && (event.isLongPress()))
      {
        // This branch is reached only for repeated Back events (repeat count above zero) that are
        // long presses while no custom view is up.
        Logger.debug(tag, "onKeyDown: Long press Back, exit ..............");
        exitOnDoubleBack();
        return true;
      }
      break;

    }
    return super.onKeyDown(keyCode, event);
  }
  
  /**
   * Acts on a tracked, uncancelled Back release. An open custom view is hidden through the tab's
   * chrome client when the tab has getProgress 1; URL editing is cancelled; otherwise
   * quitAppOnBackKey decides between going back, closing a tab and exiting.
   */
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    Logger.debug(tag, "onKeyUp... ");
    switch (keyCode) {
    
    case KeyEvent.KEYCODE_BACK: {
      Logger.debug(tag, "onKeyUp... KEYCODE_BACK ");
      // The release is consumed even when the custom view is up but the tab has a different
      // getProgress and nothing is hidden.
      if ((event.isTracking()) && (!event.isCanceled()))
      {
        if (this.customView != null)
        {
          if (TabControl.getInstance().getCurrentTab().getProgress() == 1)
          {
            TabControl.getInstance().getCurrentTab().getToolbarView();
            ((WebViewTab)TabControl.getInstance().getCurrentTab()).getChromeClient().onHideCustomView();
          }
        }
        else if ((TitleView.getInstance() != null) && (TitleView.getInstance().isUrlBarEditing()))
        {
          TitleView.getInstance().resetUrlBar();
        }
        else
        {
          Logger.debug(tag, "goBackOrQuit... ");
          quitAppOnBackKey();
        }
        return true;  
      }
      break;
    }
    }

    return super.onKeyUp(keyCode, event);
  }
  
  /**
   * No current tab exits at once. A tab whose canZoom is true goes back in its web view when
   * possible, and is otherwise unmarked, removed, and the app exits. An incognito tab gets
   * onTabUnselected. A single remaining tab needs a second Back within the time window of
   * exitOnDoubleBack. Any other tab is removed.
   */
  private void quitAppOnBackKey()
  {
    TabView localTabView = TabControl.getInstance().getCurrentTab();
    if (localTabView == null)
    {
      exitApp();
      return;
    }
    // The web view check applies only to tabs with getProgress 1; other tabs with canZoom true are
    // removed and the app exits.
    if (localTabView.canZoom())
    {
      if (localTabView.getProgress() == 1)
      {
        WebView localWebViewT = (WebView)localTabView.getToolbarView();
        if ((localWebViewT != null) && (localWebViewT.canGoBack()))
        {
          localTabView.onTabUnselected();
          return;
        }
      }
      localTabView.setBookmarked(false);
      TabControl.getInstance().removeTab(localTabView);
      exitApp();
      return;
    }
    if (localTabView.isIncognito())
    {
      localTabView.onTabUnselected();
      return;
    }
    // With a single tab, Back never removes it; exitOnDoubleBack decides whether to exit.
    if (TabControl.getInstance().getTabCount() == 1)
    {
      exitOnDoubleBack();
      return;
    }
    boolean bool = localTabView.canZoom();
    if (localTabView.isLoaded()) {
      localTabView.setMenuVisible(false);
    }
    TabControl.getInstance().removeTab(localTabView);
    Logger.debug(tag, "shouldExit =" + bool);
    
    if (bool)
    {
      Logger.debug(tag, "exit... ");
      exitApp();
    }
  }
  
  /**
   * Tabs are paused before the superclass handler runs.
   */
  public void onLowMemory()
  {
    TabControl.getInstance().pauseAll();
    super.onLowMemory();
  }
  
  /**
   * MAIN intents and intents with the 0x100000 flag bit set only show the mode notice. Other
   * intents stop any search UI and, for view and search actions, load the URL: into the current
   * tab with type "0-3" when no "index" extra is given, or onto the tab at that index.
   * handleWebSearchIntent can take the intent first, and then nothing is loaded.
   */
  protected void onNewIntent(Intent paramIntent)
  {
    Logger.debug(tag, "onCreate: onNewIntent");
    String action = paramIntent.getAction();
    int flags = paramIntent.getFlags();
    // The bit test uses the raw intent flags, so the flag combined with any action still leads to
    // the mode notice.
    if ((!"android.intent.action.MAIN".equals(action)) && ((flags & 0x100000) == 0))
    {
      try
      {
        ((SearchManager)getSystemService("search")).stopSearch();
      }
      catch (Exception localException)
      {
        Logger.debug(tag, "failed to stop search manager");
      }
      // Voice search counts only when voice search is enabled in BrowserConfig.
      int voiceSearch = (BrowserConfig.voiceSearchEnabled) && ("android.speech.action.VOICE_SEARCH_RESULTS".equals(paramIntent.getAction())) ? 1 : 0;
      if (("com.pelvolor.action.VIEW".equals(action)) || ("android.intent.action.VIEW".equals(action)) || ("android.intent.action.SEARCH".equals(action)) || ("android.intent.action.MEDIA_SEARCH".equals(action)) || ("android.intent.action.WEB_SEARCH".equals(action)) || (voiceSearch != 0))
      {
        SearchRequest request = parseIntentUrl(paramIntent);
        // An empty or null query is replaced by the dashboard, so the load below always has a
        // non-empty URL.
        boolean noLaunchingUrl = (request.query == null) || (request.query.length() == 0);
        if (noLaunchingUrl == true) {
          request = new SearchRequest("about:dashboard");
        }
        if (handleWebSearchIntent(paramIntent))
        {
          Logger.event(this, "Enter", "from-3rd-apps");
          return;
        }
        Bundle extras = paramIntent.getExtras();
        int launchingIndex = -1;
        if (extras != null) {
          launchingIndex = extras.getInt("index", -1);
        }
        if (launchingIndex == -1)
        {
          // Type "0-3" lets navigateTo take the navigate-back branch when the title already shows
          // the same URL; otherwise the URL is set on the current tab.
          loadUrlForTab(request.query, "0-3");
          
          boolean shouldExit = (voiceSearch != 0) || ("android.intent.action.VIEW".equals(action)) || (("com.pelvolor.action.VIEW".equals(action)) && (paramIntent.getData() != null));
          TabControl tabControl = TabControl.getInstance();
          TabView tab = null;
          if (tabControl != null) {
            tab = tabControl.getCurrentTab();
          }
          if (tab != null) {
            tab.setBookmarked(shouldExit);
          }
        }
        else
        {
          // lastUrl is "" and the query is never empty here, so "".endsWith(query) is false and
          // navigateTo always sets the URL on the tab at launchingIndex, or on the current tab
          // when the index is out of range.
          navigateTo(request.query, "", null, launchingIndex);
        }
		// Each view or search intent that reaches this point is recorded with type "0-3",
		// whichever tab it went to.
		RecordInfoHelper.recordUrlWithoutType(request.query, "0-3");
        Logger.event(this, "Enter", "from-3rd-apps");
      }
    }
    else
    {
      // A return from the launcher or from history only shows which modes are on.
      showModeNotice();
    }
  }
  
  /**
   * Runs once per pause because of the paused check. The current tab is paused. When timers could
   * not be stopped, the wake lock is held and message 107 is scheduled for 300,000 ms (5 minutes)
   * later. A custom view is hidden, the overlay refreshed, and the toolbar menu and window manager
   * dismissed.
   */
  protected void onPause()
  {
    super.onPause();
    if (this.paused)
    {
      Logger.debug(tag, "BrowserActivity is already paused.");
      return;
    }
    TabControl.getInstance().pauseCurrentTab();
    this.paused = true;
    // Timers and the wake lock are handled only when a tab is selected (index 0 or more).
    if (TabControl.getInstance().getCurrentIndex() >= 0)
    {
      if (!pauseTabTimers())
      {
        if (this.wakeLock != null) {
          this.wakeLock.acquire();
        }
        // onResume and onPageFinished cancel this message when they release the lock first.
        this.handler.sendMessageDelayed(this.handler.obtainMessage(107), 300000L);
      }
    }
    // A custom view is hidden through the tab's chrome client, only for tabs with getProgress 1.
    if ((this.customView != null) && (TabControl.getInstance().getCurrentTab().getProgress() == 1))
    {
      TabControl.getInstance().getCurrentTab().getToolbarView();
      ((WebViewTab)TabControl.getInstance().getCurrentTab()).getChromeClient().onHideCustomView();
    }
    if (OverlayView.getCurrent() != null) {
      OverlayView.getCurrent().refresh();
    }
    ToolBar.getInstance().dismissMenuDelayed();
    ToolBar.getInstance().dismissWindowManager();
  }
  
  /**
   * Runs once per resume because of the paused check. It resumes the tab, restarts cookie sync and
   * web view timers, releases the wake lock and its pending message, starts server sync when
   * online, and shows the overlay on all resumes but the first.
   */
  protected void onResume()
  {
    super.onResume();
    if (!this.paused)
    {
      Logger.debug(tag, "BrowserActivity is already resumed.");
      return;
    }
    TabControl.getInstance().resumeCurrentTab();
    this.paused = false;
    TabView localTabView = TabControl.getInstance().getCurrentTab();
    if (localTabView != null)
    {
      boolean bool = localTabView.canGoForward();
      // paused was set to false just above, so this reduces to !bool: sync and timers restart only
      // when canGoForward is false, the same case in which pauseTabTimers stopped them.
      if (((!this.paused) && (!bool)) || ((this.paused) && (bool)))
      {
        CookieSyncManager.getInstance().startSync();
        if (localTabView.getProgress() == 1)
        {
          WebView localWebView = (WebView)localTabView.getToolbarView();
          if (localWebView != null) {
            localWebView.resumeTimers();
          }
        }
      }
    }
    // Shares stateLock with onPageFinished so the lock is released at most once.
    synchronized (stateLock)
    {
      if ((this.wakeLock != null) && (this.wakeLock.isHeld()))
      {
        this.handler.removeMessages(107);
        this.wakeLock.release();
      }
    }
    if (this.networkAvailable) {
      SyncServerManager.start();
    }
    // The first resume directly follows onCreate, where the overlay was already initialized, so it
    // is only shown on later resumes.
    if (!this.firstResume)
    {
      Logger.debug(tag, "%%%onResume");
      OverlayView.getCurrent().show();
    }
    else
    {
      this.firstResume = false;
    }
  }
  
  /**
   * Tabs are saved into the bundle before the superclass call, and onCreate's restoreState reads
   * them back.
   */
  protected void onSaveInstanceState(Bundle paramBundle)
  {
    Logger.debug(tag, "onSaveInstanceState ...");
    TabControl.getInstance().saveState(paramBundle);
    super.onSaveInstanceState(paramBundle);
  }
    
  /**
   * Exits on a second press that arrives more than 100 ms and less than 3000 ms after the previous
   * one. If the first press was at time T, a press at T+1500 exits, while a press at T+50 or
   * T+4000 restarts the window from that time and shows the tip again.
   */
  public final void exitOnDoubleBack()
  {
    if (0L == this.lastBackPressTime) {
      this.lastBackPressTime = System.currentTimeMillis();
    }
    else
    {
      long time = System.currentTimeMillis();
      // Both ends are exclusive: a gap of exactly 100 or 3000 ms restarts the window instead of
      // exiting.
      if ((time - this.lastBackPressTime > 100L) && (time - this.lastBackPressTime < 3000L))
      {
        this.lastBackPressTime = 0L;
        // On exit, the exit options are reset and icon, bookmark and history data are cleared
        // before finish; the exiting flag makes this happen only once.
        if (!this.exiting)
        {
          this.exiting = true;
          
          BrowserSettings bs = BrowserSettings.getInstance();
          bs.resetExitClearOption();
          bs.resetExitOption();
          
          BrowserSettings.clearIcons();
          BrowserSettings.clearBookmarkData();
          BrowserSettings.clearHistoryData();
          
          finish();
        }
        return;
      }
      this.lastBackPressTime = time;
    }
    // The tip is shown after the first press and after every press that restarts the window, but
    // not when exiting; getInstance() is this activity once onCreate has run.
    Toast.makeText(BrowserActivity.getInstance(), getString(R.string.exit_app_tip), Toast.LENGTH_SHORT).show();
  }
  
  /**
   * Clears the value and hides the bar while keeping its layout space; progressBar must already be
   * set by onCreate.
   */
  public final void resetProgress()
  {
    this.progressBar.setProgress(0);
    this.progressBar.setVisibility(View.INVISIBLE);
  }
  
  /**
   * Returns true only in full screen when a current tab exists and its getProgress is not 0; with
   * no current tab or getProgress 0 it returns false.
   */
  public final boolean isFullScreenNoTab()
  {
    boolean bool = true;
    if ((TabControl.getInstance().getCurrentTab() != null) && (TabControl.getInstance().getCurrentTab().getProgress() != 0)) {
      bool = false;
    } else {
      bool = true;
    }
    return (this.fullScreenMode) && (!bool);
  }
  
  /**
   * Decoded on first use and cached for later calls.
   */
  final Bitmap getDefaultVideoPoster()
  {
	  if (this.defaultVideoPoster == null) {
	    this.defaultVideoPoster = BitmapFactory.decodeResource(getResources(), R.drawable.default_video_poster);
	  }  
	  return this.defaultVideoPoster;
  } 
  
  final View getVideoLoadingView()
  {
    if (this.videoLoadingView == null) {
      this.videoLoadingView = LayoutInflater.from(this).inflate(R.layout.video_loading_progress, null);
    }
    return this.videoLoadingView;
  }  
  
  /**
   * Only ever sets the flag from false to true, and only while the progress bar is visible;
   * resetTouchWebView sets it back to false.
   */
  public final void toggleTouchWebView()
  {
    if ((!this.touchWebView) && (isProgressVisible())) {
      this.touchWebView = (!this.touchWebView);
    }
  }
  
}
