/*
 * Hosts one browser tab that switches between a shared dashboard overlay and its own web view, and
 * records which one shows in viewType; most lifecycle and query methods branch on that value.
 * Navigation goes through setUrl, which may route web urls through a mobile gateway, or through
 * loadUrlDirectly, which loads them as given. Both keep urlWithoutGateway and url2 in step and
 * announce mode changes through notifyTabChanged. Every change reaches the toolbar and title bar
 * as a TabStateInfo built by notifyTabEvent. checkUrlSecurity classifies each url locally or
 * through a cloud request, and securityLevel, securityState and certifiedType then drive the
 * secure and danger bubbles, while dialog state kept in fields lets onConfigurationChanged rebuild
 * any open certificate, page info or SSL error dialog.
 */
package com.pelvolor.browsercommon;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.ui.OverlayView;
import com.pelvolor.browsercommon.ui.ScrollAwareWebView;
import com.pelvolor.browsercommon.ui.ScrollListener;
import com.pelvolor.browsercommon.ui.ToolBar;
import com.pelvolor.browsercommon.util.BitmapUtil;
import com.pelvolor.browsercommon.util.DisplayUtil;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.util.UrlUtils;
import com.pelvolor.browsercommon.widget.BubbleDialog;
import com.pelvolor.browsercommon.widget.QuickAction;
import com.pelvolor.cloud.CheckUrlRequest;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Registers itself as each new web view's scroll listener, and releaseWebView removes it again. As
 * the parent view it also sees every touch before the web view does, through dispatchTouchEvent.
 */
public final class WebViewTab extends TabView implements ScrollListener {
	private static final String LOGTAG = "WebViewTab";
	private static final String VIEW_TYPE = "webview";
	/**
	 * Current mode: 0 while the dashboard overlay shows and 1 while the web view shows. The switch
	 * statements below test these literals directly rather than the constants, so the two must
	 * keep the same values.
	 */
	int viewType;
	private static final int VIEW_TYPE_DASHBOARD = 0;
	protected static final int VIEW_TYPE_WEBVIEW = 1;
	protected BrowserActivity activity;
	private String certifiedType;
	AlertDialog dialog;
	/**
	 * Read by canGoForward, which returns it only in web view mode.
	 */
	boolean forwardEnabled;
	private boolean bookmarked;
	/**
	 * Read through isLoaded and written through setMenuVisible. When it is true and the web view
	 * has no back history, onTabUnselected removes the whole tab instead of returning to the
	 * dashboard, and then clears the flag.
	 */
	private boolean closeOnBack;
	/**
	 * The last url2 that setUrl loaded. Loading the same value again sends tab event 128 instead
	 * of replacing it.
	 */
	private String lastLoadedUrl;
	/**
	 * Set when a history step starts in onStart or onTabUnselected. checkUrlSecurity does nothing
	 * while it is true, and canReload returns it.
	 */
	boolean goingBack;
	int progress;
	String pendingUrl;
	AlertDialog pageInfoDialog;
	/**
	 * Scroll position captured by onFocus and normalised to a scale of 1.5.
	 */
	int savedScrollX;
	int savedScrollY;
	/**
	 * Raw screen coordinates of the latest touch, recorded by dispatchTouchEvent;
	 * createContextMenu shows the menu at this point.
	 */
	private int motionX;
	private int motionY;
	AlertDialog certDialog;
	AlertDialog sslDialog;
	ScrollAwareWebView webView;
	QuickAction contextMenu;
	private WebBackForwardList backForwardList;
	CheckUrlRequest cloudChecker;
	boolean reloading;
	private Bundle savedState;
	private View tabView;
	LinearLayout webContainer;
	WebViewTab pageInfoTab;
	Boolean pageInfoSecure;
	WebViewTab certTab;
	WebView sslWebView;
	SslErrorHandler sslHandler;
	SslError sslError;
	/**
	 * -1 means not measured yet. The first ACTION_DOWN measures it, and later touches reuse the
	 * stored value.
	 */
	private int statusBarHeight;
	Handler handler;
	/**
	 * The url as requested, before any gateway wrapping, while url2 holds what was actually passed
	 * to the web view. In mobile mode getUrl prefers this value, and needsGateway refuses a url
	 * that already carries it after "Url=".
	 */
	public String urlWithoutGateway;
	String url2;
	String title2;
	private Bitmap screenshot;
	private Bitmap previewBitmap;
	/**
	 * Static, so it is decoded once on first need and shared by every tab.
	 */
	private static Bitmap defaultFavicon;
	LinearLayout adsContainer;
	private com.google.ads.AdView adView;
	boolean selecting;
	private View titleView;
	/**
	 * While false, showSecureBubble does nothing. Back, forward and reload steps clear it, and so
	 * does a local classification in checkUrlSecurity.
	 */
	boolean updateSecurity;
	FrameLayout titleContainer;
	String securityLevel;
	String securityState;
	private ImageView secureIndicator;
	private TextView secureInfoText;
	private Button reminderButton;
	private TextView dangerText;
	private ImageView dangerIndicator;
	boolean reminderVisible;
	TabPanel tabPanel;
	boolean userNavigation;
	/**
	 * Its url, level and type fields act as a local override in checkUrlSecurity: any url
	 * containing its url takes its level and type without a cloud request.
	 */
	SecureUrlRule secureRule;
	Runnable updateTask;
	Runnable hidePopupTask;
	DangerRunnable dangerTask;
	BubbleDialog dangerBubble;
	BubbleDialog secureBubble;
	boolean pendingAction;
	/**
	 * Created once per tab and attached to every web view that createWebView makes, so a
	 * replacement view from onHide keeps the same clients.
	 */
	final WebViewClient webViewClient;
	private final WebChromeClient chromeClient;
	private DownloadListener downloadListener;

	/**
	 * The field defaults are set before the layout is inflated because createWebView, called
	 * below, reads webViewClient, chromeClient and downloadListener.
	 */
	public WebViewTab(BrowserActivity activity) {
		super(activity);
		viewType = VIEW_TYPE_DASHBOARD;
		forwardEnabled = false;
		goingBack = false;
		updateSecurity = true;
		progress = 0;
		urlWithoutGateway = null;
		securityState = "unknown";
		bookmarked = false;
		closeOnBack = false;
		motionX = 0;
		motionY = 0;
		contextMenu = null;
		statusBarHeight = -1;
		handler = new WebViewMessageHandler(this);
		selecting = false;
		userNavigation = false;
		updateTask = new WebViewTabUpdateTask(this);
		hidePopupTask = new HidePopupRunnable(this);
		dangerTask = new DangerRunnable(this);
		pendingAction = false;
		reminderVisible = false;
		reloading = false;
		secureRule = new SecureUrlRule(this, (byte)0);
		webViewClient = new TabWebViewClient(this);
		chromeClient = new TabChromeClient(this);
		downloadListener = new TabDownloadListener(this);
		Logger.debug(LOGTAG, "create a new tab =============================1");
		this.activity=activity;
		// Inflating with this tab as root attaches the layout directly to the tab, so the lookups
		// below search the tab's own children.
		this.tabView = LayoutInflater.from(activity).inflate(R.layout.webview_layout, this);
		this.titleContainer = (FrameLayout) this.findViewById(R.id.titleview);
		this.webContainer = (LinearLayout) this.findViewById(R.id.webviewcontainer);
		if (this.titleView == null) {
			this.titleView = TitleView.getInstance();
		}
		// A NullPointerException from createWebView is logged rather than thrown, so construction
		// carries on.
		try {
			Logger.debug(LOGTAG, "create a new tab =============================2");
			this.createWebView();
		} catch (NullPointerException e) {
			Logger.error(LOGTAG, "Tab init<> NullPointerException ", e);
		}

		Logger.debug(LOGTAG, "create a new tab =============================3");
		// A height of 0 with weight 1 gives the web view whatever height the container has left
		// after its other children; index 0 puts it first.
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1.0F;
		this.webContainer.addView(this.webView, 0, params);
		// It stays hidden until setUrl, loadUrlDirectly, restoreState or onStart switches the tab
		// to web view mode.
		this.webView.setVisibility(View.GONE);
		// Both singletons observe this tab, so every notifyTabEvent reaches the toolbar and the
		// title bar.
		this.observable.addObserver(ToolBar.getInstance());
		this.observable.addObserver(TitleView.getInstance());
		Logger.debug(LOGTAG, "create a new tab ==============================5");
	}

	/**
	 * Builds the view for the given tab's current certificate, adds a line saying it is valid, and
	 * shows it with an OK button. Nothing is shown when that tab's web view has no certificate.
	 * certTab and certDialog are kept so that onConfigurationChanged can call this again for the
	 * same tab.
	 */
	final void showCertificateDialog(final WebViewTab tab) {
		final View certView = this.buildCertificateView(tab.webView.getCertificate());
		if (certView != null) {
			LayoutInflater inflater = LayoutInflater.from(this.activity);
			// With a non-null root, inflate attaches the layout to the placeholder and returns the
			// placeholder itself, so the success text is looked up inside it.
			LinearLayout successLayout = (LinearLayout) inflater.inflate(R.layout.ssl_success, (LinearLayout) certView.findViewById(R.id.placeholder));
			((TextView) successLayout.findViewById(R.id.success)).setText(R.string.ssl_certificate_is_valid);
			this.certTab = tab;
			this.certDialog = (new android.app.AlertDialog.Builder(this.activity)).setTitle(R.string.ssl_certificate)
					.setIcon(R.drawable.ic_dialog_browser_certificate_secure).setView(certView)
					.setPositiveButton(R.string.ok, new CertProceedListener(this, tab))
					.setOnCancelListener(new CertCancelListener(this, tab)).show();
		}
	}

	private boolean isWebViewMode() {
		return this.viewType == VIEW_TYPE_WEBVIEW;
	}

	private boolean isDashboardMode() {
		return this.viewType == VIEW_TYPE_DASHBOARD;
	}

	final void dismissContextMenu() {
		if (this.contextMenu != null) {
			this.contextMenu.dismiss();
			this.contextMenu = null;
		}

	}

	/**
	 * Builds a new ScrollAwareWebView wired to this tab's clients, download listener, scroll
	 * listener and touch listener, and registers its settings with BrowserSettings. releaseWebView
	 * undoes the registration and the wiring. Zoom is enabled and the wide viewport is used.
	 */
	private void createWebView() {
		this.webView = new ScrollAwareWebView(this.activity, this.titleContainer);
		this.webView.setScrollBarStyle(0);
		this.webView.setWebViewClient(this.webViewClient);
		this.webView.setWebChromeClient(this.chromeClient);
		this.webView.getSettings().setBuiltInZoomControls(true);
		this.webView.getSettings().setUseWideViewPort(true);
		this.webView.getSettings().setSupportZoom(true);
		ZoomButtonsController controller;
		// Any failure in the zoom setup, including the reflective lookup, is only printed, so the
		// rest of the web view setup still runs.
		try {
			// older platforms expose the zoom buttons only through a hidden method
			if (Build.VERSION.SDK_INT < 11) {
				controller = (ZoomButtonsController)this.webView.getClass().getMethod("getZoomButtonsController").invoke(this.webView);
				controller.getContainer().setVisibility(View.GONE);
				controller.getContainer().setEnabled(false);
				controller.setZoomInEnabled(false);
				controller.setZoomOutEnabled(false);
				controller.getZoomControls().setVisibility(View.GONE);
				controller.setOnZoomListener(null);
			} else {
				this.webView.getSettings().setBuiltInZoomControls(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.webView.setDownloadListener(this.downloadListener);
		this.webView.setScrollListener(this);
		this.webView.setOnTouchListener(new ScrollLogTouchListener(this));
		// Registering the settings lets BrowserSettings apply its values to this web view;
		// releaseWebView must remove them before the view is dropped.
		BrowserSettings.getInstance().addWebSettings(this.webView.getSettings());
	}

	/**
	 * Unregisters the settings, clears history through onDestroy, clears the cache including disk
	 * files, and detaches the listeners and clients. The view itself is not destroyed here; onHide
	 * does that after calling this.
	 */
	private void releaseWebView() {
		BrowserSettings.getInstance().removeWebSettings(this.webView.getSettings());
		this.onDestroy();
		if (this.webView != null) {
			this.webView.clearCache(true);
			this.webView.setDownloadListener((DownloadListener) null);
			this.webView.setScrollListener((ScrollListener) null);
			this.webView.setWebViewClient((WebViewClient) null);
			this.webView.setWebChromeClient((WebChromeClient) null);
		}

	}

	/**
	 * Sends tab event 1 to the observers, then tells the activity to switch to this tab's index
	 * and to refresh progress, which is -1 on the dashboard. Every mode change calls it so that
	 * the toolbar and title follow.
	 */
	private void notifyTabChanged() {
		this.notifyTabEvent(1, (String) null);
		this.activity.switchToTab(this.getMaxScrollY());
		this.activity.onProgressUpdated(this.getMaxScrollY(), this.getLoadProgress());
	}

	/**
	 * Returns null when there is no certificate, and both dialog builders then skip their dialog.
	 * Missing issued-to or issued-by names leave those rows as the layout defines them.
	 */
	private View buildCertificateView(final SslCertificate certificate) {
		View view = null;
		if (certificate != null) {
			view = LayoutInflater.from(this.activity).inflate(R.layout.ssl_certificate, (ViewGroup) null);
			SslCertificate.DName issuedTo = certificate.getIssuedTo();
			if (issuedTo != null) {
				((TextView) view.findViewById(R.id.to_common)).setText(issuedTo.getCName());
				((TextView) view.findViewById(R.id.to_org)).setText(issuedTo.getOName());
				((TextView) view.findViewById(R.id.to_org_unit)).setText(issuedTo.getUName());
			}

			SslCertificate.DName issuedBy = certificate.getIssuedBy();
			if (issuedBy != null) {
				((TextView) view.findViewById(R.id.by_common)).setText(issuedBy.getCName());
				((TextView) view.findViewById(R.id.by_org)).setText(issuedBy.getOName());
				((TextView) view.findViewById(R.id.by_org_unit)).setText(issuedBy.getUName());
			}

			// Up to API 7 the validity dates are read as strings and reparsed by formatDate. Later
			// versions give Date objects, which are formatted in the user's date format directly.
			String issuedOn = Build.VERSION.SDK_INT <= 7 ? this.formatDate(certificate.getValidNotBefore()) : android.text.format.DateFormat.getDateFormat(this.activity).format(certificate.getValidNotBeforeDate());
			((TextView) view.findViewById(R.id.issued_on)).setText(issuedOn);
			String expiresOn = Build.VERSION.SDK_INT <= 7 ? this.formatDate(certificate.getValidNotAfter()) : android.text.format.DateFormat.getDateFormat(this.activity).format(certificate.getValidNotAfterDate());
			((TextView) view.findViewById(R.id.expires_on)).setText(expiresOn);
		}

		return view;
	}

	/**
	 * Looks up selectionDone on WebView by name at run time and calls it on the view. Where the
	 * lookup or call fails, the exception is only printed.
	 */
	static void selectionDone(WebView view) {
		try {
			WebView.class.getMethod("selectionDone").invoke(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the certificate carried by the SSL error, with one warning row for each error code
	 * set, plus OK, page info and cancel actions. Nothing is shown when error is null or has no
	 * certificate. The handler, view and error are kept in fields so that onConfigurationChanged
	 * can rebuild the same dialog.
	 */
	final void showSslErrorDialog(final WebView view, final SslErrorHandler errorHandler, final SslError error) {
		if (error != null) {
			View certView = this.buildCertificateView(error.getCertificate());
			if (certView != null) {
				LayoutInflater inflater = LayoutInflater.from(this.activity);
				LinearLayout placeholder = (LinearLayout) certView.findViewById(R.id.placeholder);
				LinearLayout warningLayout;
				// Codes are checked in the order 3, 2, 1, 0, so the rows appear in that order.
				// Inflating with attachToRoot false returns the new row itself, so findViewById
				// reaches this row's warning text rather than an earlier row with the same id.
				if (error.hasError(3)) {
					warningLayout = (LinearLayout) inflater.inflate(R.layout.ssl_warning, placeholder, false);
					placeholder.addView(warningLayout);
					((TextView) warningLayout.findViewById(R.id.warning)).setText(R.string.ssl_untrusted);
				}

				if (error.hasError(2)) {
					warningLayout = (LinearLayout) inflater.inflate(R.layout.ssl_warning, placeholder, false);
					placeholder.addView(warningLayout);
					((TextView) warningLayout.findViewById(R.id.warning)).setText(R.string.ssl_mismatch);
				}

				if (error.hasError(1)) {
					warningLayout = (LinearLayout) inflater.inflate(R.layout.ssl_warning, placeholder, false);
					placeholder.addView(warningLayout);
					((TextView) warningLayout.findViewById(R.id.warning)).setText(R.string.ssl_expired);
				}

				if (error.hasError(0)) {
					warningLayout = (LinearLayout) inflater.inflate(R.layout.ssl_warning, placeholder, false);
					placeholder.addView(warningLayout);
					((TextView) warningLayout.findViewById(R.id.warning)).setText(R.string.ssl_not_yet_valid);
				}

				this.sslHandler = errorHandler;
				this.sslWebView = view;
				this.sslError = error;
				this.sslDialog = (new android.app.AlertDialog.Builder(this.activity)).setTitle(R.string.ssl_certificate).setIcon(R.drawable.ic_dialog_browser_certificate_partially_secure).setView(certView)
						.setPositiveButton(R.string.ok, new SslErrorPositiveListener(this, view, errorHandler, error))
						.setNeutralButton(R.string.page_info_view, new SslContinueListener(this))
						.setOnCancelListener(new SslErrorCancelListener(this, view, errorHandler, error)).show();
			}

		}
	}

	/**
	 * The dialog listeners clear the dialog state through these, one field each, so that
	 * onConfigurationChanged rebuilds only the dialogs still open.
	 */
	static void dismissCertPage(WebViewTab tab) {
		tab.certDialog = null;
	}

	static void resetCertPage(WebViewTab tab) {
		tab.certTab = null;
	}

	static void dismissCertDialog(WebViewTab tab) {
		tab.pageInfoDialog = null;
	}

	static void resetCertState(WebViewTab tab) {
		tab.pageInfoTab = null;
	}

	static void clearCertFlags(WebViewTab tab) {
		tab.pageInfoSecure = null;
	}

	static void dismissSslDialog(WebViewTab tab) {
		tab.sslDialog = null;
	}

	static void resetSslState(WebViewTab tab) {
		tab.sslHandler = null;
	}

	static void clearSslWebView(WebViewTab tab) {
		tab.sslWebView = null;
	}

	static void clearSslError(WebViewTab tab) {
		tab.sslError = null;
	}

	/**
	 * Puts the text on the clipboard through the text-only ClipboardManager API. A missing service
	 * is skipped and any exception is logged, so a failed copy does not reach the caller.
	 */
	static void copyToClipboard(WebViewTab tab, CharSequence text) {
		try {
			ClipboardManager clipboard = (ClipboardManager) tab.activity.getSystemService("clipboard");
			if (clipboard != null) {
				clipboard.setText(text);
			}
		} catch (Exception e) {
			Logger.error(LOGTAG, "Copy failed", e);
		}
	}

	static void resetLockIcon(WebViewTab tab, String url) {
		tab.securityState = "unknown";
		if (URLUtil.isHttpsUrl(url)) {
			Logger.debug(LOGTAG, "resetLockIcon to URL_SECURITY_HTTPS_SECURE");
			tab.securityState = "https_secure";
		}
		if (TitleView.getInstance() != null && tab.getMaxScrollY() != -1) {
			TitleView.getInstance().setUrlBarTitle(tab.getMaxScrollY(), tab.securityState);
		}
	}

	/**
	 * Substring match against the entries of a string array resource: it returns true as soon as
	 * text contains any one entry, and false for an empty array.
	 */
	private boolean containsAnyOf(final String text, final int arrayId) {
		boolean found = false;
		String[] entries = this.getResources().getStringArray(arrayId);
		if (entries != null) {
			for (String entry : entries) {
				if (text.contains(entry)) {
					found = true;
					break;
				}
			}
		}

		return found;
	}

	/**
	 * Shows this tab's url2 and title2, not those of the tab passed in, with null shown as empty
	 * text. The tab and the flag are stored, the flag boxed, so that onConfigurationChanged can
	 * call this again with the same arguments.
	 */
	final void showPageInfoDialog(final WebViewTab tab, final boolean secure) {
		View view = LayoutInflater.from(this.activity).inflate(R.layout.page_info, (ViewGroup) null);
		WebView tabWebView = tab.webView;
		String address = this.url2;
		if (address == null) {
			address = "";
		}

		String title = this.title2;
		if (title == null) {
			title = "";
		}

		((TextView) view.findViewById(R.id.address)).setText(address);
		((TextView) view.findViewById(R.id.title)).setText(title);
		this.pageInfoTab = tab;
		this.pageInfoSecure = new Boolean(secure);
		android.app.AlertDialog.Builder builder = (new android.app.AlertDialog.Builder(this.activity)).setTitle(R.string.page_info).setIcon(17301659).setView(view)
				.setPositiveButton(R.string.ok, new CertDialogPositiveListener(this, secure))
				.setOnCancelListener(new CertDialogCancelListener(this, secure));
		// The certificate button appears when secure is true, or when the passed tab's web view
		// exists and has a certificate.
		if (secure || (tabWebView != null) && (tabWebView.getCertificate() != null)) {
			builder.setNeutralButton(R.string.view_certificate, new CertViewClickListener(this, secure, tabWebView, tab));
		}

		this.pageInfoDialog = builder.show();
	}

	/**
	 * Does nothing while updateSecurity is false. The bubble is built on first use and then
	 * reused. It is filled and shown only for the current tab, outside the dashboard, and only
	 * when securityLevel is not empty.
	 */
	private void showSecureBubble(final boolean showReminderButton) {
		if (this.updateSecurity) {
			if (this.secureBubble == null) {
				this.secureBubble = new BubbleDialog(this.activity);
				this.secureBubble.setup();
				ViewGroup group = (ViewGroup) LayoutInflater.from(this.activity).inflate(R.layout.url_secure, (ViewGroup) null);
				group.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				this.secureBubble.setContentView(group);
				this.secureBubble.setCancelable(false);
				this.secureBubble.setOnDismissListener(new PopupDismissListener(this));
				this.secureInfoText = (TextView) group.findViewById(R.id.tv_info);
				this.secureIndicator = (ImageView) group.findViewById(R.id.iv_indicator);
				this.reminderButton = (Button) group.findViewById(R.id.btn_disable_reminder);
				this.reminderButton.setOnClickListener(new DismissTipClickListener(this));
			}

			if (this.isActive() && !this.isDashboardMode() && !TextUtils.isEmpty(this.securityLevel)) {
				int iconRes;
				int textRes;
				// "secure" shows the certificate icon with url_safe. "certified" with type bank
				// shows the finance icon with url_bank, and any other or null type shows url_safe.
				// Any other level shows the certificate icon with apk_safe, whatever securityState
				// holds.
				if (this.securityLevel.equals("secure")) {
					iconRes = R.drawable.urlbar_ic_certificate;
					textRes = R.string.url_safe;
				} else if (!this.securityLevel.equals("certified")) {
					if (this.securityState.equals("safe")) {
						textRes = R.string.apk_safe;
						iconRes = R.drawable.urlbar_ic_certificate;
					} else {
						textRes = R.string.apk_safe;
						iconRes = R.drawable.urlbar_ic_certificate;
					}
				} else if (this.certifiedType != null) {
					if (this.certifiedType.equals("bank")) {
						iconRes = R.drawable.urlbar_ic_finance;
						textRes = R.string.url_bank;
					} else {
						iconRes = R.drawable.urlbar_ic_certificate;
						textRes = R.string.url_safe;
					}
				} else {
					iconRes = R.drawable.urlbar_ic_certificate;
					textRes = R.string.url_safe;
				}

				if (this.reminderButton != null) {
					this.reminderButton.setVisibility(showReminderButton ? View.VISIBLE : View.GONE);
				}

				// When the reminder is already visible, the text and icon are replaced in place
				// and the update task is rescheduled 4 seconds out. Removing the pending task
				// first keeps only one scheduled.
				if (this.reminderVisible) {
					this.handler.removeCallbacks(this.updateTask);
					this.secureInfoText.setText(textRes);
					this.secureIndicator.setImageResource(iconRes);
					this.handler.postDelayed(this.updateTask, 4000L);
				} else {
					this.secureInfoText.setText(textRes);
					this.secureIndicator.setImageResource(iconRes);
					// offsetY is 0 in full screen. Otherwise it is -1 while the title bar is still
					// on screen (scrollY below its height) and 25 once the bar has scrolled away;
					// on the dashboard the bar counts as visible. Example: not full screen, title
					// bar 50 px, scrollY 80 gives 25.
					int offsetY = 0;
					boolean fullScreen = this.activity.isFullScreenNoTab();
					boolean titleViewVisible = true;
					if (this.isWebViewMode()) {
						if (this.webView.getScrollY() < TitleView.getInstance().getHeight()) {
							titleViewVisible = true;
						} else {
							titleViewVisible = false;
						}
					}

					if (!fullScreen) {
						if (!titleViewVisible) {
							offsetY = 25;
						} else {
							offsetY = -1;
						}
					}

					Logger.debug(LOGTAG, "fullScreen=" + fullScreen);
					Logger.debug(LOGTAG, "mWebView.getScrollY()=" + this.webView.getScrollY());
					Logger.debug(LOGTAG, "TitleView.getInstance().getHeight()=" + TitleView.getInstance().getHeight());
					Logger.debug(LOGTAG, "isTitileViewVisible=" + titleViewVisible);
					Logger.debug(LOGTAG, "y0=" + offsetY + "  y_final=" + offsetY);
					// The show is posted to the handler rather than done here, so it runs after
					// the current call has returned.
					this.handler.post(new ShowPopupRunnable(this, offsetY));
				}
			}

		}
	}

	/**
	 * Gives other classes in the package access to the private check.
	 */
	static boolean needsGateway(WebViewTab tab, String url) {
		return tab.needsGateway(url);
	}

	/**
	 * Returns true only in mobile mode, for a url that contains no entry of the url_escape array,
	 * does not contain both "dns" and "error", and does not already contain "Url=" followed by
	 * urlWithoutGateway. Example: in mobile mode with no escape match, a url containing
	 * "dns_error" gives false, while one containing only "error" gives true. Outside mobile mode
	 * it gives false.
	 */
	private boolean needsGateway(final String url) {
		boolean result = true;
		boolean mobileMode = BrowserSettings.getInstance().isMobileMode();
		if (mobileMode) {
			String[] escapes = this.getResources().getStringArray(R.array.url_escape);
			for (String escape : escapes) {
				if (url.contains(escape)) {
					mobileMode = false;
					break;
				}
			}
		}

		mobileMode = mobileMode && (!url.contains("dns") || !url.contains("error")) && !url.contains("Url=" + this.urlWithoutGateway);
		return !result ? false : mobileMode;
	}

	/**
	 * Returns the url unchanged unless it is a web url that needs the gateway. The gateway prefix
	 * depends on whether the default locale country is CN. The url is appended encoded.
	 */
	final String wrapWithGateway(String url) {
		if (UrlUtils.isWebUrl(url) && this.needsGateway(url)) {
			if ("CN".equals(Locale.getDefault().getCountry())) {
				url = "http://gate.baidu.com/tc?src=" + URLEncoder.encode(url);
			} else {
				url = "http://www.google.com/gwt/x?u=" + URLEncoder.encode(url);
			}
		}

		return url;
	}

	/**
	 * Parses the string with the default DateFormat instance and reformats it in the user's date
	 * format. A string that does not parse is returned unchanged, and null becomes an empty
	 * string.
	 */
	private String formatDate(String date) {
		String formatted = null;
		if (date != null) {
			Date parsed = null;

			try {
				parsed = DateFormat.getInstance().parse(date);
			} catch (ParseException e) {
				// an unparseable date is shown as it is
			}

			if (parsed != null) {
				formatted = android.text.format.DateFormat.getDateFormat(this.activity).format(parsed);
			}
		}

		if (formatted != null) {
			date = formatted;
		} else if (date == null) {
			date = "";
		}

		return date;
	}

	/**
	 * Returns at once for empty urls and while a history step is in progress, and urls ending in
	 * .apk get no check here. A user navigation is marked secure straight away. Otherwise, when
	 * the cloud service is available, the url is matched first against secureRule, then against
	 * the secure list, the bookmark list and bookmark history. Only a url found in none of them
	 * goes to CheckUrlRequest. With the security check setting off, bubbles are dismissed but no
	 * state changes.
	 */
	static void checkUrlSecurity(WebViewTab tab, String url) {
		if (!TextUtils.isEmpty(url) && !tab.goingBack) {
			Logger.debug(LOGTAG, "======checkUrlSecurity======");
			boolean isApk;
			if (url != null) {
				// The url is lowercased and trimmed, and its last four characters are compared
				// with ".apk". Only urls longer than five characters are tested, so "x.apk" (five)
				// is not treated as an apk while "ab.apk" (six) is.
				String lowerUrl = url.toLowerCase().trim();
				int length = lowerUrl.length();
				if (length > 5) {
					length -= 4;
					if (lowerUrl.substring(length).equals(".apk")) {
						Logger.debug(LOGTAG, "isApkUrl........");
						isApk = true;
					} else {
						isApk = false;
					}
				} else {
					isApk = false;
				}
			} else {
				isApk = false;
			}
			if (!isApk) {
				if (tab.userNavigation) {
					tab.dismissSecureBubble();
					tab.dismissDangerBubble();
					if (BrowserSettings.getInstance().isSecurityCheckEnabled()) {
						tab.securityState = "secure";
						tab.setSecurityInfo("secure", "");
						TitleView.getInstance().updateUrlBar(tab.getMaxScrollY(), tab.securityState, "");
					}
				} else if (CheckUrlRequest.isAvailable()) {
					// pendingUrl is recorded whether or not the security check setting is on.
					tab.pendingUrl = url;
					tab.dismissSecureBubble();
					tab.dismissDangerBubble();
					if (BrowserSettings.getInstance().isSecurityCheckEnabled()) {
						if (!TextUtils.isEmpty(tab.secureRule.url) && url.contains(tab.secureRule.url)) {
							tab.securityState = tab.secureRule.level;
							tab.setSecurityInfo(tab.secureRule.level, tab.secureRule.type);
							TitleView.getInstance().updateUrlBar(tab.getMaxScrollY(), tab.secureRule.level, tab.secureRule.type);
							// Clearing updateSecurity after a local decision keeps
							// showSecureBubble from showing a bubble for this page.
							tab.updateSecurity = false;
						} else if (!tab.containsAnyOf(url, R.array.secure_url)
								&& !tab.containsAnyOf(url, R.array.bookmarks)
								&& (TextUtils.isEmpty(url) ? true : !BookmarkHistory.contains(tab.activity, url))) {
							// unknown url: ask the cloud service
							if (tab.cloudChecker != null) {
								tab.cloudChecker.cancel();
							}
							tab.cloudChecker = new CheckUrlRequest(tab.activity, url);
							tab.cloudChecker.setListener(new SecurityCheckCallback(tab, url));
							tab.cloudChecker.start();
						} else {
							tab.securityState = "secure";
							tab.setSecurityInfo("secure", "");
							TitleView.getInstance().updateUrlBar(tab.getMaxScrollY(), tab.securityState, "");
							tab.updateSecurity = false;
						}
					}
				}
			}
		}
	}

	/**
	 * True when the url contains any entry of the private_url array.
	 */
	static boolean isPrivateUrl(WebViewTab tab, String url) {
		return tab.containsAnyOf(url, R.array.private_url);
	}

	/**
	 * Returns the clipboard text as a string, or null when it holds no text.
	 */
	static String getClipboardText(WebViewTab tab) {
		ClipboardManager clipboard = (ClipboardManager) tab.activity.getSystemService("clipboard");
		return clipboard.hasText() ? clipboard.getText().toString() : null;
	}

	@Override
	public final void onPageLoadStart() {
		BrowserSettings settings = BrowserSettings.getInstance();
		if ((settings != null) && "0".equals(settings.getRiskPrompt())) {
			this.showSecureBubble(true);
		} else {
			this.showSecureBubble(false);
		}

	}

	@Override
	public final void onPageLoadFinish() {
		switch (this.viewType) {
		case 0:
		default:
			break;
		case 1:
			this.webView.stopLoading();
		}

	}

	@Override
	public final void init() {
		this.releaseWebView();
		if (this.adView != null) {
			this.adView.destroyDrawingCache();
		}

		if (this.adsContainer != null) {
			this.adsContainer.removeAllViews();
			this.adsContainer = null;
		}

	}

	@Override
	public final void onStart() {
		switch (this.viewType) {
		case 0:
			if ((this.webView.getUrl() != null) && (this.webView.getUrl() != "about:dashboard")) {
				this.viewType = VIEW_TYPE_WEBVIEW;
				this.webView.setVisibility(View.VISIBLE);
				this.addView(this.webView);
				this.webView.onResume();
				this.webView.resumeTimers();
				this.notifyTabChanged();
			}
			break;
		case 1:
			if (this.webView.canGoForward()) {
				this.goingBack = true;
				this.updateSecurity = false;
				this.webView.goForward();
			}
		}

	}

	@Override
	public final void onResume() {
		Logger.debug(LOGTAG, "onSwitchToFullScreen =============================");
		Logger.debug(LOGTAG, "TitleView.getInstance().getHeight()=" + TitleView.getInstance().getHeight());
	}

	@Override
	public final void onHide() {
		if (TabControl.getInstance() != null) {
			this.webView.pauseTimers();
			this.webView.onPause();
			this.webView.setVisibility(View.GONE);
			this.releaseWebView();
			this.webContainer.removeView(this.webView);
			this.webView.destroy();
			if (this.adView != null) {
				this.adView.destroyDrawingCache();
			}

			if (this.adsContainer != null) {
				this.adsContainer.removeAllViews();
				this.adsContainer = null;
			}

			Logger.debug(LOGTAG, "create a new tab =============================2");
			this.createWebView();
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
			params.weight = 1.0F;
			this.webContainer.addView(this.webView, 0, params);
			this.webView.setVisibility(View.GONE);
		}

	}

	@Override
	public final void onStop() {
		switch (this.viewType) {
		case 0:
		default:
			break;
		case 1:
			if (BrowserSettings.getInstance().isMobileMode()) {
				this.webView.loadUrl(this.wrapWithGateway(this.urlWithoutGateway));
			}
		}

	}

	@Override
	public final void onFocus() {
		Logger.debug(LOGTAG, "setIsReload");
		this.savedScrollX = this.webView.getScrollX();
		this.savedScrollY = this.webView.getScrollY();
		float scale = this.webView.getScale();
		if (scale != 1.5F) {
			Logger.debug(LOGTAG, "----------d-f-s-fffff");
			this.savedScrollX = Math.round(this.savedScrollX * 1.5F / scale);
			this.savedScrollY = Math.round(this.savedScrollY * 1.5F / scale);
		}

		this.reloading = true;
	}

	@Override
	public final void onTabSelected() {
		if (this.isActive()) {
			if (this != null) {
				this.requestFocus();
			}

			switch (this.viewType) {
			case 0:
				OverlayView overlay = OverlayView.getCurrent();
				if (overlay != null) {
					overlay.requestFocus();
					overlay.requestFocusFromTouch();
				}
				break;
			case 1:
				if (this.webView != null) {
					this.webView.requestFocus();
					this.webView.requestFocusFromTouch();
				}
			}
		}

	}

	@Override
	public final void onTabUnselected() {
		switch (this.viewType) {
		case 0:
		default:
			break;
		case 1:
			if (this.webView.canGoBack()) {
				this.goingBack = true;
				this.updateSecurity = false;
				this.webView.goBack();
			} else if (this.closeOnBack) {
				this.webView.pauseTimers();
				this.webView.onPause();
				this.removeView(this.webView);
				if (this.adView != null) {
					this.adView.destroyDrawingCache();
				}

				if (this.adsContainer != null) {
					this.adsContainer.removeAllViews();
					this.adsContainer = null;
				}

				this.closeOnBack = false;
				TabControl.getInstance().removeTab(this);
			} else {
				this.viewType = VIEW_TYPE_DASHBOARD;
				this.webView.pauseTimers();
				this.webView.onPause();
				this.removeView(this.webView);
				this.webView.setVisibility(View.GONE);
				if (this.adView != null) {
					this.adView.destroyDrawingCache();
				}

				if (this.adsContainer != null) {
					this.adsContainer.removeAllViews();
					this.adsContainer = null;
				}

				this.notifyTabChanged();
			}
		}

	}

	@Override
	public final Bitmap getFavicon() {
		Bitmap bitmap = null;
		if (this.viewType == VIEW_TYPE_WEBVIEW) {
			this.screenshot = null;
			System.gc();
			this.screenshot = BitmapUtil.fromPicture(this.webView.capturePicture(), this.activity);
			bitmap = this.screenshot;
		}

		return bitmap;
	}

	@Override
	public final Bitmap getThumbnail() {
		return this.viewType == VIEW_TYPE_WEBVIEW ? this.webView.getFavicon() : null;
	}

	@Override
	public final boolean canGoBack() {
		this.savedState = new Bundle();
		this.savedState.putInt(VIEW_TYPE, this.viewType);
		this.savedState.putInt("tabtype", this.tabType);
		if (this.viewType == VIEW_TYPE_WEBVIEW) {
			WebBackForwardList list = this.webView.saveState(this.savedState);
			WebHistoryItem currentItem = null;
			if (list != null) {
				currentItem = list.getCurrentItem();
			}

			if (currentItem != null) {
				this.savedState.putString("currentUrl", currentItem.getUrl());
				this.savedState.putString("currentTitle", currentItem.getTitle());
			}
		}

		return true;
	}

	@Override
	public final Bundle saveState() {
		return this.savedState;
	}

	@Override
	public final boolean restoreState(Bundle bundle) {
		boolean restored = false;
		Logger.debug(LOGTAG, "restoreState ......");
		if ((bundle != null) && (this.webView != null)) {
			this.savedState = null;
			this.viewType = bundle.getInt(VIEW_TYPE);
			if (this.viewType == VIEW_TYPE_WEBVIEW) {
				Logger.debug(LOGTAG, "restoreState: VIEW_TYPE_WEBVIEW ......");
				if (this.webView.restoreState(bundle) == null) {
					Logger.debug(LOGTAG, "restoreState WebBackForwardList=null ");
					return restored;
				}
				Logger.debug(LOGTAG, "restoreState: reloading ......");
				this.webView.reload();
				this.webView.setVisibility(View.VISIBLE);
				this.notifyTabChanged();
			} else if (this.viewType == VIEW_TYPE_DASHBOARD) {
				Logger.debug(LOGTAG, "restoreState: dashboard");
			}
			restored = true;
		} else {
			Logger.debug(LOGTAG, "restoreState bundle=null");
		}

		return restored;
	}

	@Override
	public final void onConfigurationChanged(final Configuration configuration) {
		Logger.debug(LOGTAG, "onConfigurationChanged......................................enter");
		if (this.isActive()) {
			this.dismissContextMenu();
			if (this.isDashboardMode()) {
				OverlayView.getCurrent().applyConfiguration(configuration);
			} else {
				this.handler.postDelayed(new ConfigChangeRunnable(this, configuration), 500L);
			}

			if (this.pageInfoDialog != null) {
				this.pageInfoDialog.dismiss();
				this.showPageInfoDialog(this.pageInfoTab, this.pageInfoSecure.booleanValue());
			}

			if (this.certDialog != null) {
				this.certDialog.dismiss();
				this.showCertificateDialog(this.certTab);
			}

			if (this.sslDialog != null) {
				this.sslDialog.dismiss();
				this.showSslErrorDialog(this.sslWebView, this.sslHandler, this.sslError);
			}
		}

		Logger.debug(LOGTAG, "onConfigurationChanged......................................exit");
	}

	/**
	 * Raw y of the latest touch, as recorded by dispatchTouchEvent.
	 */
	public final int getMotionY() {
		return this.motionY;
	}

	/**
	 * Builds a QuickAction for what the long press hit in the web view and shows it at the last
	 * touch position. Nothing is shown on the dashboard, on an unknown hit or on an editable text
	 * field. Phone, map, email and link hits get their own actions, and image hits, including
	 * images inside links, get view, download and wallpaper actions.
	 */
	public final void createContextMenu() {
		Logger.debug(LOGTAG, "createContextMenu ");
		if (this.viewType == VIEW_TYPE_WEBVIEW) {
			ScrollAwareWebView view = this.webView;
			if (view != null) {
				HashMap map = new HashMap();
				map.put("webview", view);
				WebView.HitTestResult hitTestResult = this.webView.getHitTestResult();
				if (hitTestResult != null) {
					int type = hitTestResult.getType();
					if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
						Logger.debug(LOGTAG, "We should not show context menu when nothing is touched");
					} else if (type != WebView.HitTestResult.EDIT_TEXT_TYPE) {
						// extra holds the hit's phone number, address, email address or link or
						// image url, depending on the type.
						String extra = hitTestResult.getExtra();
						// Any open menu is closed first, so contextMenu tracks only one menu.
						this.dismissContextMenu();
						this.contextMenu = new QuickAction(this.activity);
						Logger.logEvent(this.activity, "Webview", "long-click-link");
						// images and image links also get the image entries
						boolean addImageItems = false;
						switch (type) {
						case WebView.HitTestResult.PHONE_TYPE: {
							Intent dialIntent = new Intent("android.intent.action.VIEW", Uri.parse("tel:" + extra));
							this.contextMenu.addItem(R.drawable.qa_ic_dial, R.string.contextmenu_dial_dot,
									new DialClickListener(this, dialIntent));
							Intent contactIntent = new Intent("android.intent.action.INSERT_OR_EDIT");
							contactIntent.putExtra("phone", Uri.decode(extra));
							contactIntent.setType("vnd.android.cursor.item/contact");
							this.contextMenu.addItem(R.drawable.qa_ic_addtocontact, R.string.contextmenu_add_contact,
									new AddContactClickListener(this, contactIntent));
							this.contextMenu.addItem(R.drawable.qa_ic_copy, R.string.contextmenu_copy,
									new CopyPhoneClickListener(this, extra));
							break;
						}
						case WebView.HitTestResult.GEO_TYPE: {
							// The address is URL-encoded into a geo query around 0,0 so that a map
							// application searches for it.
							Intent mapIntent = new Intent("android.intent.action.VIEW",
									Uri.parse("geo:0,0?q=" + URLEncoder.encode(extra)));
							this.contextMenu.addItem(R.drawable.qa_ic_map, R.string.contextmenu_map,
									new MapClickListener(this, mapIntent));
							this.contextMenu.addItem(R.drawable.qa_ic_copy, R.string.contextmenu_copy,
									new CopyGeoClickListener(this, extra));
							break;
						}
						case WebView.HitTestResult.EMAIL_TYPE: {
							Intent mailIntent = new Intent("android.intent.action.VIEW", Uri.parse("mailto:" + extra));
							this.contextMenu.addItem(R.drawable.qa_ic_feedback, R.string.contextmenu_send_mail,
									new EmailClickListener(this, mailIntent));
							this.contextMenu.addItem(R.drawable.qa_ic_copy, R.string.contextmenu_copy,
									new CopyEmailClickListener(this, extra));
							break;
						}
						case WebView.HitTestResult.IMAGE_TYPE:
							addImageItems = true;
							break;
						case WebView.HitTestResult.SRC_ANCHOR_TYPE:
						case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: {
							// Opening in a new window is offered only when TabControl allows
							// another tab, and sharing only when some activity handles a
							// plain-text SEND intent.
							if (TabControl.getInstance().canAddTab()) {
								this.contextMenu.addItem(R.drawable.qa_ic_newwindow, R.string.contextmenu_openlink_newwindow,
										new OpenNewWindowClickListener(this, map, view));
							}
							this.contextMenu.addItem(R.drawable.qa_ic_addbookmark, R.string.contextmenu_bookmark_thislink,
									new BookmarkClickListener(this, map, view));
							PackageManager packageManager = this.activity.getPackageManager();
							Intent shareIntent = new Intent("android.intent.action.SEND");
							shareIntent.setType("text/plain");
							if (packageManager.resolveActivity(shareIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
								this.contextMenu.addItem(R.drawable.qa_ic_share, R.string.contextmenu_sharelink,
										new ShareHrefClickListener(this, map, view));
							}
							// An image inside a link also gets the image actions; a plain text
							// link does not.
							if (type != WebView.HitTestResult.SRC_ANCHOR_TYPE) {
								addImageItems = true;
							}
							break;
						}
						default:
							Logger.debug(LOGTAG, "We should not get here.");
							break;
						}
						if (addImageItems) {
							// The view intent targets this browser's own activity, so the image
							// url opens in the browser.
							Intent imageIntent = new Intent("android.intent.action.VIEW", Uri.parse(extra));
							imageIntent.setComponent(this.activity.getComponentName());
							this.contextMenu.addItem(R.drawable.qa_ic_open, R.string.contextmenu_view_image,
									new ViewImageClickListener(this, imageIntent));
							this.contextMenu.addItem(R.drawable.qa_ic_download, R.string.contextmenu_download_image,
									new DownloadImageClickListener(this, extra));
							this.contextMenu.addItem(R.drawable.qa_ic_setwallpaper, R.string.qa_setaswallpaper,
									new SetWallpaperListener(this, extra));
						}
						this.contextMenu.show(this.webView, this.motionX, this.motionY);
					}
				}
			}
		}
	}

	@Override
	public final View getToolbarView() {
		ViewGroup group = null;
		switch (this.viewType) {
		case 0:
			group = OverlayView.getCurrent();
			break;
		case 1:
			group = this.webView;
		}

		return group;
	}

	@Override
	public final String getUrl() {
		String url = null;
		switch (this.viewType) {
		case 0:
			url = "about:dashboard";
			break;
		case 1:
			if (BrowserSettings.getInstance().isMobileMode()) {
				if (TextUtils.isEmpty(this.urlWithoutGateway)) {
					url = this.webView.getUrl();
				} else {
					url = this.urlWithoutGateway;
				}
			} else if (this.webView == null) {
				url = "";
			} else if ((this.webView.getUrl() == null) || "".equals(this.webView.getUrl().trim())) {
				url = this.url2;
			} else {
				url = this.webView.getUrl();
			}

			if ((url == null) && (this.url2 == "")) {
				url = this.url2;
			}
		}

		return url;
	}

	@Override
	public final String getLastError() {
		if (this.viewType == VIEW_TYPE_WEBVIEW) {
			try {
				return (String) WebView.class.getMethod("getTouchIconUrl").invoke(this.webView, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * The previous preview is dropped and a collection is requested before capturing, to keep
	 * memory use down. The web view is captured on the UI thread, as WebView requires, and the
	 * result is scaled to 127 x 115 dp on the calling thread. In web view mode it is null when
	 * nothing could be captured.
	 */
	@Override
	public final Bitmap getScreenshot() {
		Bitmap bitmap;
		if (!this.isDashboardMode()) {
			this.previewBitmap = null;
			System.gc();
			FutureTask<Picture> capture = new FutureTask<Picture>(new Callable<Picture>() {
				public Picture call() {
					return webView.capturePicture();
				}
			});
			// runOnUiThread runs the task at once when already on the UI thread, so the get()
			// below also returns when called from that thread.
			this.activity.runOnUiThread(capture);
			Picture picture;
			try {
				picture = capture.get();
			} catch (Exception e) {
				// A failure of the capture, or an interrupt while waiting, is rethrown unchecked.
				throw new RuntimeException(e);
			}
			if (picture != null) {
				this.previewBitmap = BitmapUtil.scaledFromPicture(picture, this.activity, DisplayUtil.dpToPx(127.0F), DisplayUtil.dpToPx(115.0F));
			}

			bitmap = this.previewBitmap;
		} else {
			// On the dashboard the shared overlay draws its own bitmap.
			bitmap = OverlayView.getCurrent().captureBitmap();
		}

		return bitmap;
	}

	@Override
	public final int getProgress() {
		return this.viewType;
	}

	@Override
	public final int getMaxScrollY() {
		TabControl tabControl = TabControl.getInstance();
		return tabControl != null ? tabControl.indexOf(this) : -1;
	}

	@Override
	public final int getLoadProgress() {
		int result;
		if (this.viewType == VIEW_TYPE_WEBVIEW) {
			this.progress = this.webView.getProgress();
			result = this.progress;
		} else {
			result = -1;
		}

		return result;
	}

	public final FrameLayout getTitleContainer() {
		return this.titleContainer;
	}

	@Override
	public final String getInitialUrl() {
		String title = null;
		switch (this.viewType) {
		case 0:
			if (this.activity == null) {
				title = "";
			} else {
				title = this.activity.getResources().getString(R.string.dashboard_title);
			}
			break;
		case 1:
			if (this.webView == null) {
				title = "";
			} else if ((this.webView.getTitle() != null) && (!"".equals(this.webView.getTitle().trim()))) {
				title = this.webView.getTitle();
			} else {
				title = this.url2;
			}
		}

		return title;
	}

	public final WebChromeClient getChromeClient() {
		return this.chromeClient;
	}

	@Override
	public final boolean canZoom() {
		return this.bookmarked;
	}

	@Override
	public final void setBookmarked(boolean value) {
		this.bookmarked = value;
	}

	@Override
	public final boolean isLoaded() {
		return this.closeOnBack;
	}

	@Override
	public final void setMenuVisible(boolean value) {
		this.closeOnBack = value;
	}

	@Override
	public final boolean canGoForward() {
		return this.viewType == VIEW_TYPE_WEBVIEW ? this.forwardEnabled : false;
	}

	@Override
	public final void onNavigateBack() {
		this.updateSecurity = false;
		switch (this.viewType) {
		case 0:
		default:
			break;
		case 1:
			this.webView.reload();
		}

	}

	@Override
	public final boolean canReload() {
		return this.goingBack;
	}

	/**
	 * Shows the danger bubble. It is created on first use, and shown at once only when there is a
	 * level to show. Later calls
	 * dismiss any showing bubble and post it again with the same offset rules as the secure
	 * bubble.
	 */
	@Override
	public final void onRefresh() {
		int offsetY = 0;
		if (this.dangerBubble == null) {
			this.dangerBubble = new BubbleDialog(this.activity);
			this.dangerBubble.setup();
			ViewGroup group = (ViewGroup) LayoutInflater.from(this.activity).inflate(R.layout.url_dangerous, (ViewGroup) null);
			group.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			this.dangerBubble.setContentView(group);
			this.dangerBubble.setCancelable(false);
			// On first creation the bubble is shown at once when the conditions hold, before its
			// listeners are set; the block below then dismisses it again and posts a positioned
			// show.
			if (this.isActive() && !this.isDashboardMode() && !TextUtils.isEmpty(this.securityLevel)) {
				this.dangerBubble.show();
			}
			this.dangerBubble.setOnDismissListener(new QuickActionDismissListener(this));
			this.dangerText = (TextView) group.findViewById(R.id.tv_info);
			this.dangerIndicator = (ImageView) group.findViewById(R.id.iv_indicator);
			((Button) group.findViewById(R.id.dangerous_continue)).setOnClickListener(new QuickActionClickListener(this));
			((Button) group.findViewById(R.id.dangerous_cancel)).setOnClickListener(new SecureClickListener(this));
		}

		if (this.isActive() && !this.isDashboardMode()) {
			if (this.dangerBubble.isShowing()) {
				this.dismissDangerBubble();
			}

			if (!TextUtils.isEmpty(this.securityLevel)) {
				int textRes;
				// "harm" and any unknown level show url_danger and "dangerous" shows apk_danger;
				// the icon is the harm icon in every case.
				if (this.securityLevel.equals("harm")) {
					textRes = R.string.url_danger;
				} else if (this.securityLevel.equals("dangerous")) {
					textRes = R.string.apk_danger;
				} else {
					textRes = R.string.url_danger;
				}

				this.dangerText.setText(textRes);
				this.dangerIndicator.setImageResource(R.drawable.urlbar_ic_harm);
				boolean fullScreen = this.activity.isFullScreenNoTab();
				boolean titleViewVisible = true;
				if (this.isWebViewMode()) {
					if (this.webView.getScrollY() < TitleView.getInstance().getHeight()) {
						titleViewVisible = true;
					} else {
						titleViewVisible = false;
					}
				}

				// Same offset rule as showSecureBubble: 0 in full screen, -1 while the title bar
				// is on screen and 25 once it has scrolled away.
				if (!fullScreen) {
					if (!titleViewVisible) {
						offsetY = 25;
					} else {
						offsetY = -1;
					}
				}

				Logger.debug(LOGTAG, "fullScreen=" + fullScreen);
				Logger.debug(LOGTAG, "mWebView.getScrollY()=" + this.webView.getScrollY());
				Logger.debug(LOGTAG, "TitleView.getInstance().getHeight()=" + TitleView.getInstance().getHeight());
				Logger.debug(LOGTAG, "isTitileViewVisible=" + titleViewVisible);
				Logger.debug(LOGTAG, "y0=" + offsetY + "  y_final=" + offsetY);
				this.handler.post(this.dangerTask.createTask(offsetY));
			}
		}

	}

	@Override
	public final boolean isIncognito() {
		switch (this.viewType) {
		case 0:
		default:
			return false;
		case 1:
			return true;
		}
	}

	@Override
	public final boolean isSecure() {
		boolean result = false;
		switch (this.viewType) {
		case 0:
			if ((this.webView.getUrl() != null) && (this.webView.getUrl() != "about:dashboard")) {
				result = true;
			}
			break;
		case 1:
			result = this.webView.canGoForward();
			break;
		default:
			result = false;
		}

		return result;
	}

	@Override
	public final String getTitle() {
		return this.certifiedType;
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		if (this.dangerBubble != null && this.dangerBubble.isShowing()) {
			return true;
		} else {
			this.motionX = (int) event.getRawX();
			this.motionY = (int) event.getRawY();
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Logger.debug(LOGTAG, "dispatchTouchEvent MotionEvent.ACTION_DOWN ........");
				int scrollY = this.webView.getScrollY();
				int titleHeight = TitleView.getInstance().getHeight();
				// Measured once, as the decor view's height minus the visible frame's height.
				// Example: decor 800 px and visible frame 775 px give 25.
				if (this.statusBarHeight == -1) {
					Rect rect = new Rect();
					this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
					this.statusBarHeight = this.activity.getWindow().getDecorView().getHeight() - rect.height();
				}

				Logger.debug(LOGTAG, "mMotionEventY=" + this.motionY);
				Logger.debug(LOGTAG, "titleview_height=" + titleHeight);
				Logger.debug(LOGTAG, "y=" + scrollY);
				Logger.debug(LOGTAG, "mStatusBarHeight=" + this.statusBarHeight);
				// Example: status bar 25, title bar 50, scrollY 0: a touch at raw y 80 gives 55 >
				// 50, so it lands in the content. After scrolling 50 px the threshold is 0, and
				// any touch below the status bar counts.
				if (this.motionY - this.statusBarHeight > titleHeight - scrollY) {
					if (this.isWebViewMode()) {
						Logger.debug(LOGTAG, "webview received touch down event...................");
						this.notifyTabEvent(16, (String) null);
						// While a selection is in progress the long-click listener is removed,
						// leaving the long press to the web view; otherwise
						// WebViewLongClickListener handles it.
						if (this.selecting) {
							Logger.debug(LOGTAG, "webview start selecting...................");
							this.webView.setOnLongClickListener((View.OnLongClickListener) null);
						} else {
							this.webView.setOnLongClickListener(new WebViewLongClickListener(this));
						}
					} else {
						this.selecting = false;
						Logger.debug(LOGTAG, "dashboard received touch event...................");
						if (this.activity.isFloatMode()) {
							Logger.debug(LOGTAG, "exit float mode...................");
							this.activity.exitFloatMode();
						}
					}
				} else {
					// A touch on the title bar area cancels any selection in progress.
					this.selecting = false;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP && this.selecting) {
				Logger.debug(LOGTAG, "webview received MotionEvent.ACTION_UP and will done the selecting");
				// copySelection is looked up by name at run time on API 10 and later, and failures
				// are only printed.
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
					ScrollAwareWebView view = this.webView;

					try {
						WebView.class.getMethod("copySelection").invoke(view);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				QuickAction copyMenu = new QuickAction(this.activity);
				copyMenu.addItem(R.drawable.qa_ic_share, R.string.copytext_share, new CopyTextShareListener(this, copyMenu));
				int x = (int) event.getX();
				// The share menu is posted so that it opens after this touch has been dispatched,
				// at the touch's x within the view.
				this.handler.post(new ShowCopyMenuRunnable(this, copyMenu, x));
				this.selecting = false;
			}

			// Runtime exceptions from the web view or the normal dispatch are logged, and the
			// touch is then reported as handled.
			try {
				this.webView.handleTouchEvent(event);
				return super.dispatchTouchEvent(event);
			} catch (NullPointerException e) {
				Logger.error(LOGTAG, "Tab dispatchTouchEvent NullPointerException  ", e);
			} catch (ArithmeticException e) {
				Logger.error(LOGTAG, "Tab dispatchTouchEvent ArithmeticException ", e);
			} catch (RuntimeException e) {
				Logger.error(LOGTAG, "Tab dispatchTouchEvent RuntimeException ", e);
			}

			return true;
		}
	}

	/**
	 * Collects the index, mode, url and title into a TabStateInfo and hands it to the observers. A
	 * non-null url replaces getUrl, and event 4 carries no title. The favicon falls back to the
	 * shared default when the web view has none or the tab is on the dashboard.
	 */
	protected final void notifyTabEvent(final int event, final String url) {
		int index = this.getMaxScrollY();
		int type = this.viewType;
		int loadProgress = this.getLoadProgress();
		String eventUrl;
		if (url != null) {
			eventUrl = url;
		} else {
			eventUrl = this.getUrl();
		}

		String title;
		if (event == 4) {
			title = null;
		} else {
			title = this.getInitialUrl();
		}

		Bitmap favicon = null;
		if (this.viewType == VIEW_TYPE_WEBVIEW && this.webView != null) {
			favicon = this.webView.getFavicon();
		}

		if (favicon == null) {
			if (defaultFavicon == null) {
				defaultFavicon = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.bookmark_ic_defaultfavicon);
			}

			favicon = defaultFavicon;
		}

		Logger.debug(LOGTAG, "event=" + event);
		Logger.debug(LOGTAG, "index=" + index);
		Logger.debug(LOGTAG, "type=" + type);
		Logger.debug(LOGTAG, "progress=" + loadProgress);
		Logger.debug(LOGTAG, "url=" + eventUrl);
		Logger.debug(LOGTAG, "title=" + title);
		TabStateInfo stateInfo = new TabStateInfo(this, event, index, type, eventUrl, title, favicon);
		this.observable.notifyTabChanged(stateInfo);
	}

	@Override
	public final String getStatusText() {
		return this.securityLevel;
	}

	@Override
	public final void setUrl(String url) {
		if ("about:blank".equals(url)) {
			this.urlWithoutGateway = url;
			this.url2 = url;
			this.viewType = VIEW_TYPE_WEBVIEW;
			if (this.webView.getParent() == null) {
				this.addView(this.webView);
			}
			this.webView.setVisibility(View.VISIBLE);
			this.notifyTabChanged();
		} else {
			Logger.debug(LOGTAG, "doNavigation  strUrl=" + url + "mUrlWithoutGateway=" + this.urlWithoutGateway);
			this.userNavigation = false;
			if (url == null) {
				url = "about:dashboard";
			}

			// Computed for every url but used only in the web url branch.
			boolean needGateway = this.needsGateway(url);
			if ("about:dashboard".equals(url)) {
				if (this.viewType != VIEW_TYPE_DASHBOARD) {
					this.viewType = VIEW_TYPE_DASHBOARD;
					this.webView.pauseTimers();
					this.webView.onPause();
					this.webView.setVisibility(View.GONE);
					this.removeView(this.webView);
					if (this.adView != null) {
						this.adView.destroyDrawingCache();
					}

					if (this.adsContainer != null) {
						this.adsContainer.removeAllViews();
						this.adsContainer = null;
					}

					this.notifyTabChanged();
				}

				// An empty urlWithoutGateway makes getUrl in mobile mode fall back to the web
				// view's own url.
				this.urlWithoutGateway = "";
				this.url2 = "about:dashboard";
				Logger.debug(LOGTAG, "need_gateway: " + needGateway);
				Logger.debug(LOGTAG, "mUrlWithoutGateway: " + this.urlWithoutGateway);
				Logger.debug(LOGTAG, "mUrl: " + this.url2);
			} else if (UrlUtils.isWebUrl(url)) {
				if (this.viewType != VIEW_TYPE_WEBVIEW) {
					if (this.viewType == VIEW_TYPE_DASHBOARD) {
						this.onHide();
					}

					this.viewType = VIEW_TYPE_WEBVIEW;
					this.webView.setVisibility(View.VISIBLE);
					// For file urls the ads container is looked up from the layout; in every case
					// it stays hidden here.
					if (url.contains("file://")) {
						this.adsContainer = (LinearLayout) this.tabView.findViewById(R.id.ads_rl);
						this.adsContainer.setVisibility(View.GONE);
					} else if (this.adsContainer != null) {
						this.adsContainer.setVisibility(View.GONE);
					}

					// The title bar reads the new address, not the dashboard's.
					this.url2 = url;
					this.notifyTabChanged();
				}

				this.webView.onResume();
				this.webView.resumeTimers();
				this.urlWithoutGateway = url;
				// Example: in mobile mode outside the escape list, a web url is stored in
				// urlWithoutGateway as typed, while url2 gets the gateway prefix plus the encoded
				// url.
				if (needGateway) {
					this.url2 = this.wrapWithGateway(url);
				} else {
					this.url2 = url;
				}

				Logger.debug(LOGTAG, "need_gateway: " + needGateway);
				Logger.debug(LOGTAG, "mUrlWithoutGateway: " + this.urlWithoutGateway);
				Logger.debug(LOGTAG, "mUrl: " + this.url2);
				// Loading the same url2 twice in a row sends tab event 128 before loading it
				// again; only a new url is stored as lastLoadedUrl.
				if (this.url2.equals(this.lastLoadedUrl)) {
					this.notifyTabEvent(128, this.url2);
				} else {
					this.lastLoadedUrl = this.url2;
				}

				this.webView.loadUrl(this.url2);
			} else {
				Logger.debug(LOGTAG, "failed to goto invalid url: " + url);
			}
		}

	}

	/**
	 * Like setUrl, but it never applies the gateway, leaves userNavigation and lastLoadedUrl
	 * unchanged, and does not pause the web view when returning to the dashboard. Null means the
	 * dashboard, web urls are loaded as given, and other strings are only logged.
	 */
	public final void loadUrlDirectly(String url) {
		Logger.debug(LOGTAG, "doNavigationDirectly  strUrl=" + url + "mUrlWithoutGateway=" + this.urlWithoutGateway);
		if (url == null) {
			url = "about:dashboard";
		}

		if (this.adsContainer != null) {
			this.adsContainer.setVisibility(View.GONE);
		}

		if ("about:dashboard".equals(url)) {
			if (this.viewType != VIEW_TYPE_DASHBOARD) {
				this.viewType = VIEW_TYPE_DASHBOARD;
				this.webView.setVisibility(View.GONE);
				this.removeView(this.webView);
				if (this.adView != null) {
					this.adView.destroyDrawingCache();
				}

				if (this.adsContainer != null) {
					this.adsContainer.removeAllViews();
					this.adsContainer = null;
				}

				this.notifyTabChanged();
			}

			this.urlWithoutGateway = "";
			this.url2 = "about:dashboard";
			Logger.debug(LOGTAG, "mUrlWithoutGateway: " + this.urlWithoutGateway);
			Logger.debug(LOGTAG, "mUrl: " + this.url2);
		} else if (UrlUtils.isWebUrl(url)) {
			if (this.viewType != VIEW_TYPE_WEBVIEW) {
				if (this.viewType == VIEW_TYPE_DASHBOARD) {
					this.onHide();
				}

				// A file url shows an ads container that already exists, or looks one up and hides
				// it; any other url keeps an existing container hidden.
				if (url.contains("file://") && this.adsContainer != null) {
					this.adsContainer.setVisibility(View.VISIBLE);
				} else if (url.contains("file://")) {
					this.adsContainer = (LinearLayout) this.tabView.findViewById(R.id.ads_rl);
					this.adsContainer.setVisibility(View.GONE);
				} else if (this.adsContainer != null) {
					this.adsContainer.setVisibility(View.GONE);
				}

				this.viewType = VIEW_TYPE_WEBVIEW;
				this.webView.setVisibility(View.VISIBLE);
				this.notifyTabChanged();
			}

			// addView runs here only while the web view has no parent.
			if (this.webView.getParent() == null) {
				this.addView(this.webView);
			}
			this.webView.onResume();
			this.webView.resumeTimers();
			this.urlWithoutGateway = url;
			this.url2 = url;
			Logger.debug(LOGTAG, "mUrlWithoutGateway: " + this.urlWithoutGateway);
			Logger.debug(LOGTAG, "mUrl: " + this.url2);
			this.webView.loadUrl(this.url2);
		} else {
			Logger.debug(LOGTAG, "failed to goto invalid url: " + url);
		}

	}

	/**
	 * Stores the level, which the bubbles and getStatusText read, and the type, which getTitle and
	 * showSecureBubble read.
	 */
	public final void setSecurityInfo(final String level, final String type) {
		this.securityLevel = level;
		this.certifiedType = type;
	}

	@Override
	public final void setInitialScale(final int scale) {
		if (this.webView != null) {
			this.webView.setInitialScale(scale);
		}

	}

	@Override
	public final void setFocused(final boolean foreground) {
		Logger.debug(LOGTAG, "onSwitchTab foreground=" + foreground);
		if (foreground) {
			this.addView(OverlayView.getCurrent(), 0);
			switch (this.viewType) {
			case 0:
				OverlayView.getCurrent().show();
				break;
			case 1:
				this.addView(this.webView);
				this.webView.onResume();
				this.webView.resumeTimers();
			}

			this.onTabSelected();
		} else {
			this.removeView(OverlayView.getCurrent());
			switch (this.viewType) {
			case 0:
			default:
				break;
			case 1:
				this.webView.pauseTimers();
				this.webView.onPause();
				this.removeView(this.webView);
				if (this.adView != null) {
					this.adView.destroyDrawingCache();
				}

				if (this.adsContainer != null) {
					this.adsContainer.removeAllViews();
					this.adsContainer = null;
				}
			}
		}

	}

	@Override
	public final void onDestroy() {
		this.backForwardList = null;
		this.webView.clearHistory();
	}

	@Override
	public final void onScrolled(final int newY, final int oldY) {
		Logger.debug(LOGTAG, "NSWebView newY = " + newY + " oldY " + oldY);
	}

	@Override
	public final void onPause() {
		this.onDestroy();
		this.webView.clearCache(false);
	}

	/**
	 * Both pending runnables are removed from the handler even when no bubble has been built yet,
	 * and only an existing bubble is dismissed.
	 */
	public final void dismissDangerBubble() {
		this.handler.removeCallbacks(this.hidePopupTask);
		this.handler.removeCallbacks(this.dangerTask);
		if (this.dangerBubble != null) {
			this.dangerBubble.dismiss();
		}

	}

	/**
	 * False when TabControl has no instance; otherwise TabControl decides whether this is the
	 * current tab.
	 */
	public final boolean isActive() {
		return TabControl.getInstance() != null ? TabControl.getInstance().isCurrentTab(this) : false;
	}

	/**
	 * Also cancels the update task that showSecureBubble schedules 4 seconds out, so the bubble is
	 * not refilled after this dismissal.
	 */
	public final void dismissSecureBubble() {
		this.handler.removeCallbacks(this.updateTask);
		if (this.secureBubble != null) {
			this.secureBubble.dismiss();
		}

	}
}
