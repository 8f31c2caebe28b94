/*
 * Shows the browser's bottom tool bar and its popups, and keeps them in step with tab and settings
 * state. The constructor inflates the layout and registers this view as the click listener for
 * every button. refreshToolBar then picks either the normal bar or the transparent full-screen
 * controls, using the current tab and the activity's full-screen and float modes. Tab and
 * TabControl notifications arrive through update(), which calls refreshToolBar. The main menu and
 * the window manager are popups built on demand, and the mode setters change icons on menu items
 * that only exist after buildMenu has run. The activity and instance references are static and
 * shared with the static helpers, and release() dismisses the popups and sets both to null.
 */
package com.pelvolor.browsercommon.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.BrowserConfig;
import com.pelvolor.browsercommon.TabChangeInfo;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.TabObservable;
import com.pelvolor.browsercommon.TabStateInfo;
import com.pelvolor.browsercommon.TabView;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.settings.SettingsListener;
import com.pelvolor.browsercommon.user.UserManager;
import com.pelvolor.browsercommon.util.AutoBrightnessHelper;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.widget.BubbleDialog;
import com.pelvolor.browsercommon.widget.MenuPopup;
import com.pelvolor.browsercommon.widget.QuickActionItem;
import com.pelvolor.cloud.ServerConfig;

import java.util.Observable;
import java.util.Observer;

/**
 * Abstract tool bar view that acts as both the click listener and the Observer. It handles its own
 * buttons and the links in the about dialog, and it hears from both the TabControl observable and
 * individual TabObservable instances.
 */
public abstract class ToolBar extends LinearLayout implements
        View.OnClickListener, Observer {
    /**
     * Set by every constructor and set to null by release(). Static helpers such as openFeedback
     * and showOrientationDialog read it directly, so they must not run after release().
     */
    protected static BrowserActivity  activity         = null;

    /**
     * Inside this class only release() writes this field, and it sets it to null. getInstance()
     * returns whatever it holds, and the menu-button branch of onClick calls through it.
     */
    protected static ToolBar          instance         = null;
    public static boolean             sShowing         = false;
    /**
     * A single handler for every delayed task here: the auto-hide, menu dismissal and popup
     * refreshes. Because of this, removeCallbacks(hideToolBarTask) cancels any pending hide before
     * a new one is posted.
     */
    Handler                           handler          = new Handler();

    // in full screen mode, the tool bar will be disappeared automatically after
    // 5000 ms
    private Runnable                  hideToolBarTask  = new ToolBarHideRunnable(this);

    /**
     * The go/back buttons of the normal bar have full-screen twins, and onClick treats both of
     * each pair the same way. refreshToolBar shows one set and hides the other.
     */
    private ImageButton               goButton, backButton, fullScreenGoButton,
            fullScreenBackButton, homeButton, fullScreenSwitcher;
    ImageButton                       windowButton, menuButton;

    /**
     * When true, the next showWindowManager call throws away the popup and adapter and builds new
     * ones, then clears the flag. toggleMenu sets it. On the first call the popup is null, so it
     * is built anyway.
     */
    private boolean                   windowManagerDirty;
    /**
     * Created only together with windowAdapter inside showWindowManager, so whenever this is
     * non-null the adapter is non-null too.
     */
    BubbleDialog       windowManagerPopup;
    private GridView                  windowGrid;
    private WindowThumbAdapter        windowAdapter;

    private View.OnClickListener      menuClickListener;

    AlertDialog                       orientationDialog;

    /**
     * Selectors passed to showModeDialog to choose which confirmation dialog it builds. Any other
     * value builds nothing.
     */
    static final int                  MODE_MOBILE      = 40;
    static final int                  MODE_COMPUTER    = 41;
    static final int                  MODE_LOW_CARBON  = 42;                     // 切换到省电模式
    static final int                  MODE_PRIVACY     = 43;                     // 切换到无痕浏览

    AlertDialog                       aboutDialog      = null;

    /**
     * The one mode dialog currently allowed. showModeDialog ignores every request while this is
     * non-null, and only clearModeDialog sets it back to null.
     */
    Dialog           dialog;
    /**
     * Each check box is replaced with a new instance every time its dialog is built. The field
     * keeps the latest one reachable through this ToolBar.
     */
    CheckBox                          exitMobileCheck, openMobileCheck, lowCarbonCheck,
            privacyCheck;

    // main menu
    MenuPopup                   menuPopup;
    /**
     * These are all null until buildMenu first runs and are replaced on every rebuild. The mode
     * setters, applyOrientation, setBookmarkEnabled and updateFullScreenItem dereference them, so
     * buildMenu must run first.
     */
    QuickActionItem                   bookmarkItem, addBookmarkItem, fullScreenItem, downloadItem,
            exitItem, shareItem, lowCarbonItem, privacyItem, mobileModeItem, nightModeItem,
            rotationItem, settingsItem, feedbackItem, rateItem, aboutItem;
    /**
     * Mirror the saved settings. The setters compare against these flags, so icons, toasts and
     * brightness changes happen only when a value actually changes. All four start false.
     */
    boolean                           lowCarbonMode, privacyMode, mobileMode, nightMode;

    /**
     * Added to BrowserSettings inside buildMenu and removed by release().
     */
    private SettingsListener          settingsListener = new ToolBarSettingsListener(
                                                               ToolBar.this);

    /**
     * The order matters here. The layout must be inflated before findViewById, and refresh() comes
     * last because it needs the buttons and the static activity already set. refresh() also calls
     * TabControl.getInstance() without a null check, so TabControl must exist before a ToolBar is
     * created.
     */
    protected ToolBar(Context context) {
        super(context);
        // The cast throws ClassCastException if the context is not a BrowserActivity.
        activity = (BrowserActivity) context;
        menuClickListener = new ToolBarMenuClickListener(this);
        LayoutInflater.from(activity).inflate(R.layout.tool_bar, this);
        goButton = (ImageButton) findViewById(R.id.imgbtn_go);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        fullScreenGoButton = (ImageButton) findViewById(R.id.imgbtn_fullscreen_go);
        // The full-screen buttons and the switcher drop their button background, because
        // showControls makes the whole bar transparent while they are shown.
        fullScreenGoButton.setBackgroundColor(Color.TRANSPARENT);
        fullScreenBackButton = (ImageButton) findViewById(R.id.imgbtn_fullscreen_back);
        fullScreenBackButton.setBackgroundColor(Color.TRANSPARENT);
        windowButton = (ImageButton) findViewById(R.id.imgbtn_wm);
        menuButton = (ImageButton) findViewById(R.id.imgbtn_menu);
        homeButton = (ImageButton) findViewById(R.id.imgbtn_gohome);
        fullScreenSwitcher = (ImageButton) findViewById(R.id.imgbtn_full_screen_switcher);
        fullScreenSwitcher.setBackgroundColor(Color.TRANSPARENT);
        // install the button listeners
        goButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        fullScreenSwitcher.setOnClickListener(this);
        windowButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        fullScreenGoButton.setOnClickListener(this);
        fullScreenBackButton.setOnClickListener(this);
        refresh();
    }

    /**
     * Package-level entry point to the private showWindowManager, always in its non-anchored form.
     */
    static void showWindowManagerLater(ToolBar toolBar) {
        toolBar.showWindowManager(false);
    }

    /**
     * Safe to call when there is no instance: only the activity reference is cleared then.
     * Otherwise it dismisses both popups, clears the thumbnails and unregisters the settings
     * listener before taking the view out of its parent. The activity reference is set to null in
     * every case.
     */
    public static void release() {
        if (instance != null) {
            ToolBar toolBar = instance;
            if ((toolBar.windowManagerPopup != null)
                    && (toolBar.windowManagerPopup.isShowing()))
                toolBar.windowManagerPopup.dismiss();
            if ((toolBar.menuPopup != null) && (toolBar.menuPopup.isShowing())) {
                toolBar.menuPopup.dismiss();
            }

            if (toolBar.windowAdapter != null) {
                toolBar.windowAdapter.clearThumbs();
            }
            if (toolBar.settingsListener != null) {
                BrowserSettings.getInstance().removeListener(
                        toolBar.settingsListener);
            }
            // instance is still non-null here because it is only set to null after the view is
            // detached.
            ViewGroup parent = (ViewGroup) instance.getParent();
            if (parent != null)
                parent.removeView(instance);
            instance = null;
        }
        activity = null;
    }

    /**
     * Does nothing unless index is the current tab, so notifications about background tabs do not
     * repaint the bar. Dashboard mode means there is no tab or its progress is 0, and full-screen
     * controls are only used outside dashboard mode. For example, with the activity in full
     * screen, a tab at progress 40 and float mode off, showControls runs. The same case with
     * progress 0 falls through to showNormalToolBar.
     */
    private void refreshToolBar(int index) {
        Logger.debug("ToolBar", "refreshToolBar:  index=" + index);
        if (TabControl.getInstance().getCurrentIndex() == index) {
            TabView tab = TabControl.getInstance().getCurrentTab();
            boolean isDashBoardMode = ((tab == null) || (tab.getProgress() == 0));
            boolean isFullScreenMode = ((activity.isFullScreenMode()) && (!isDashBoardMode));
            Logger.debug("ToolBar", "refreshToolBar:  isDashboard="
                    + isDashBoardMode);
            Logger.debug("ToolBar", "refreshToolBar:  fullScreenMode="
                    + isFullScreenMode);
            if (tab != null) {
                // In this bar, the go button's enabled state follows tab.isSecure() and the back
                // button's follows tab.isIncognito(). setEnabled and showControls use the same
                // mapping.
                goButton.setEnabled(tab.isSecure());
                backButton.setEnabled(tab.isIncognito());
            }
            if (isFullScreenMode) {
                // Float mode overrides full screen and keeps the normal bar.
                if (activity.isFloatMode()) {// 如果是浮窗模式
                    Logger.debug("ToolBar", "6666666666666666666");
                    showNormalToolBar();
                } else {
                    Logger.debug("ToolBar", "7777777777777777777");
                    showControls(index);
                }
            } else {
                Logger.debug("ToolBar", "9888888888888888888888888");
                showNormalToolBar();
            }
        } else {
            Logger.debug("ToolBar",
                    "refreshToolBar:  ignore toolbar refresh request of invisible tab");
        }
    }

    /**
     * Synchronized, and guarded by the dialog field, so at most one mode dialog exists at a time
     * until clearModeDialog runs. Each case creates a new "do not show again" check box as the
     * dialog's custom view and wires its yes/no buttons to dedicated listeners that receive this
     * ToolBar. An unknown mode builds nothing and leaves dialog null.
     */
    final synchronized void showModeDialog(BrowserActivity context, int mode) {
        if ((dialog == null)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            switch (mode) {
            case MODE_MOBILE:
                exitMobileCheck = new CheckBox(context);
                exitMobileCheck.setText(getResources().getString(
                        R.string.do_not_show_again));
                exitMobileCheck.setTextColor(Color.WHITE);
                dialog = builder
                        .setView(exitMobileCheck)
                        .setIcon(android.R.drawable.ic_menu_help)
                        .setTitle(R.string.exit_mobilemode_dlg_title)
                        .setMessage(R.string.exit_mobilemode_dlg_content)
                        .setPositiveButton(android.R.string.yes,
                                new SettingsConfirmClickListener(this))
                        .setNegativeButton(android.R.string.no,
                                new DialogOkClickListener(this)).create();
                dialog.show();
                break;
            case MODE_COMPUTER:
                openMobileCheck = new CheckBox(context);
                openMobileCheck.setText(getResources().getString(
                        R.string.do_not_show_again));
                openMobileCheck.setTextColor(Color.WHITE);
                dialog = builder
                        .setView(openMobileCheck)
                        .setIcon(android.R.drawable.ic_menu_help)
                        .setTitle(R.string.dlg_open_mobile_mode_title)
                        .setMessage(R.string.dlg_open_mobile_mode_content)
                        .setPositiveButton(android.R.string.yes,
                                new OptimizeDialogListener(this))
                        .setNegativeButton(android.R.string.no,
                                new CancelDialogListener(this)).create();
                dialog.show();
                break;
            case MODE_LOW_CARBON:
                lowCarbonCheck = new CheckBox(context);
                lowCarbonCheck.setText(getResources().getString(
                        R.string.do_not_show_again));
                lowCarbonCheck.setTextColor(Color.WHITE);
                dialog = builder
                        .setView(lowCarbonCheck)
                        .setIcon(android.R.drawable.ic_menu_help)
                        .setTitle(R.string.turn_on_low_carbon_dlg_title)
                        .setMessage(R.string.turn_on_low_carbon_dlg_content)
                        .setPositiveButton(android.R.string.yes,
                                new LowCarbonDialogListener(this))
                        .setNegativeButton(android.R.string.no,
                                new CloseDialogListener(this)).create();
                dialog.show();
                break;
            case MODE_PRIVACY:
                privacyCheck = new CheckBox(context);
                privacyCheck.setText(getResources().getString(
                        R.string.do_not_show_again));
                privacyCheck.setTextColor(Color.WHITE);
                dialog = builder
                        .setView(privacyCheck)
                        .setIcon(android.R.drawable.ic_menu_help)
                        .setTitle(R.string.turn_on_privacy_dlg_title)
                        .setMessage(R.string.turn_on_privacy_dlg_content)
                        .setPositiveButton(android.R.string.yes,
                                new PrivacyDialogListener(this))
                        .setNegativeButton(android.R.string.no,
                                new DismissDialogListener(this)).create();
                dialog.show();
                break;
            default:
                break;
            }
            // Cancelling with the back key or by tapping outside goes to CancelDialogListener for
            // every mode. It replaces whatever cancel handling the builder had.
            if (dialog != null) {
                dialog.setOnCancelListener(new CancelDialogListener(this));
            }
        }

    }

    /**
     * Package-level entry point to the private applyOrientation, for listeners that only hold a
     * ToolBar.
     */
    static void setOrientation(ToolBar toolBar, int orientation) {
        toolBar.applyOrientation(orientation);
    }

    public static ToolBar getInstance() {
        return instance;
    }

    /**
     * Checks the index again, because it can also be reached from a touch notification. It shows
     * the switcher and the full-screen go/back buttons for the current tab, hides the normal
     * buttons and makes the bar transparent. The hide task is removed before it is posted again,
     * so only one 5000 ms countdown is ever pending.
     */
    private void showControls(int index) {
        if (TabControl.getInstance().getCurrentIndex() == index) {
            TabView tab = TabControl.getInstance().getCurrentTab();
            fullScreenSwitcher.setVisibility(VISIBLE);
            if (tab != null) {
                fullScreenGoButton.setVisibility((tab.isSecure()) ? View.VISIBLE
                        : View.INVISIBLE);
                fullScreenBackButton
                        .setVisibility((tab.isIncognito()) ? View.VISIBLE
                                : View.INVISIBLE);
            }
            handler.removeCallbacks(hideToolBarTask);
            handler.postDelayed(hideToolBarTask, 5000);
            setBackgroundColor(Color.TRANSPARENT);
            goButton.setVisibility(GONE);
            backButton.setVisibility(GONE);
            // The window and menu buttons become INVISIBLE rather than GONE, so they keep their
            // layout space, while go, back and home give theirs up.
            windowButton.setVisibility(INVISIBLE);
            menuButton.setVisibility(INVISIBLE);
            homeButton.setVisibility(GONE);
        }
    }

    /**
     * Reuses the existing popup and only refreshes its adapter, unless windowManagerDirty or a
     * missing popup forces a new BubbleDialog, grid and adapter. Thumbnails are reloaded on every
     * call. When anchored, it opens against the window button. Otherwise it posts a
     * RefreshStopRunnable, and only if the popup is not already showing.
     */
    private void showWindowManager(boolean anchorToButton) {
        Logger.debug("ToolBar", "showWindowManager...");
        if ((windowManagerPopup != null) && (!windowManagerDirty)) {
            if (windowAdapter != null) {
                windowAdapter.notifyDataSetChanged();
            }
        } else {
            windowManagerDirty = false;
            windowManagerPopup = new BubbleDialog(activity);
            View wmContent = windowManagerPopup
                    .setContentView(R.layout.window_manager);
            windowGrid = (GridView) wmContent.findViewById(R.id.grid);
            windowAdapter = new WindowThumbAdapter(ToolBar.this);
            windowGrid.setAdapter(windowAdapter);
        }
        // windowAdapter is non-null here: the reuse branch needs an existing popup, and the popup
        // is only ever created alongside the adapter.
        windowAdapter.loadThumbs();
        if (anchorToButton) {
            windowManagerPopup.show(windowButton);
        } else {
            if (!windowManagerPopup.isShowing())
                handler.post(new RefreshStopRunnable(this));
        }
    }

    /**
     * Maps the option index to an icon and an ActivityInfo mode: 0 gives portrait, 1 gives
     * landscape, and any other index gives the autorotate icon with
     * SCREEN_ORIENTATION_UNSPECIFIED. The mode is applied to the activity and saved, so
     * getOrientationMode can map it back to the same index.
     */
    private void applyOrientation(int orientation) {
        int resID = R.drawable.qa_ic_autorotate;
        int mode = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

        switch (orientation) {
        case 0:
            resID = R.drawable.qa_ic_lockportrait;
            mode = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            break;
        case 1:
            resID = R.drawable.qa_ic_lockland;
            mode = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            break;
        }
        rotationItem.setIconResId(resID);
        activity.setRequestedOrientation(mode);

        BrowserSettings.getInstance().setLockScreenMode(mode);
    }

    /**
     * The setter updates lowCarbonMode before the settings call reads it, so the new value is the
     * one saved.
     */
    static void toggleLowCarbonMode(ToolBar toolBar) {
        toolBar.setLowCarbonMode(!toolBar.lowCarbonMode);
        BrowserSettings.getInstance().setLowCarbonMode(toolBar.lowCarbonMode);
    }

    /**
     * The menu item's enabled flag and its icon are switched together, so the disabled state can
     * be seen in the menu.
     */
    private void setBookmarkEnabled(boolean enabled) {
        if (enabled) {
            addBookmarkItem.setEnabled(true);
            addBookmarkItem.setIconResId(R.drawable.qa_ic_addbookmark);
        } else {
            addBookmarkItem.setEnabled(false);
            addBookmarkItem
                    .setIconResId(R.drawable.qa_ic_addbookmark_disable);
        }
    }

    /**
     * A no-op when the value is unchanged. buildMenu calls this on every rebuild with the saved
     * setting, and a toast appears only when the saved value differs from the flag.
     */
    final void setLowCarbonMode(boolean modeIsOn) {
        if (lowCarbonMode != modeIsOn) {
            lowCarbonMode = modeIsOn;
            lowCarbonItem
                    .setIconResId(lowCarbonMode ?
                            R.drawable.qa_ic_lowcarbon_checked : //
                            R.drawable.qa_ic_lowcarbon_unchecked);
            if (modeIsOn) {
                Toast.makeText(activity,
                        R.string.enable_low_carbon_mode_tips, Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(activity,
                        R.string.disable_low_carbon_mode_tips, Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    static void togglePrivacyMode(ToolBar toolBar) {
        toolBar.setPrivacyMode(!toolBar.privacyMode);
        BrowserSettings.getInstance().setPrivateMode(toolBar.privacyMode);
    }

    final void setPrivacyMode(boolean modeIsOn) {
        if (privacyMode != modeIsOn) {
            privacyMode = modeIsOn;
            privacyItem
                    .setIconResId(privacyMode ? R.drawable.qa_ic_privacy_checked
                            : R.drawable.qa_ic_privacy_unchecked);
            if (modeIsOn) {
                Toast.makeText(activity, R.string.enable_privacy_mode_tips,
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity, R.string.disable_privacy_mode_tips,
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same pattern as the other mode setters, but with no toast.
     */
    final void setMobileMode(boolean modeIsOn) {
        if (mobileMode != modeIsOn) {
            mobileMode = modeIsOn;
            mobileModeItem
                    .setIconResId(mobileMode
                            ? R.drawable.qa_ic_mobilemode_checked
                            : R.drawable.qa_ic_mobilemode_unchecked);
        }
    }
    
    /**
     * When the flag changes, the activity re-applies its brightness from the settings.
     */
    final void setNightMode(boolean modeIsOn){
        if(nightMode != modeIsOn){
            nightMode = modeIsOn;
            nightModeItem.setIconResId(nightMode ?
                    R.drawable.qa_ic_nightmode_checked : R.drawable.qa_ic_nightmode_unchecked);
            activity.applyBrightnessSetting();
        }
    }
    
    /**
     * Switches both the icon and the label, so the menu entry offers the opposite of the current
     * state.
     */
    final void updateFullScreenItem(boolean isFullScreen){
        fullScreenItem.setIconResId(isFullScreen ? 
                R.drawable.qa_ic_exitfullscreen : R.drawable.qa_ic_enterfullscreen);
        fullScreenItem.setTextResId(isFullScreen ? R.string.mainmenu_exit_fullscreen : 
            R.string.mainmenu_fullscreen);
    }

    /**
     * Saves the toggled mode, then reloads every tab.
     */
    static void toggleMobileModeAllTabs(ToolBar toolBar) {
        toolBar.setMobileMode(!toolBar.mobileMode);
        BrowserSettings.getInstance().setMobileMode(toolBar.mobileMode);
        TabControl.getInstance().reloadAllTabs();
    }

    /**
     * Builds the URL from the configured feedback address plus two query parameters. For uid 42 it
     * opens feedbackUrl + "?uid=42&app=" + the package name. UserManager.getExistingInstance()
     * must return a user, and activity must still be set.
     */
    static void openFeedback() {
        TabControl.getInstance().openUrl(
                ServerConfig.feedbackUrl + "?uid="
                        + UserManager.getExistingInstance().getUid()
                        + "&app=" + activity.getPackageName());
    }

    /**
     * Unlike the all-tabs variant, this only calls onStop on the current tab, and only if one
     * exists.
     */
    static void toggleMobileModeCurrentTab(ToolBar toolBar) {
        toolBar.setMobileMode(!toolBar.mobileMode);
        BrowserSettings.getInstance().setMobileMode(toolBar.mobileMode);
        if (TabControl.getInstance().getCurrentTab() != null) {
            TabControl.getInstance().getCurrentTab().onStop();
        }
    }
    
    // maps the saved lock mode to the index of the orientation options
    static int getOrientationMode() {
    	// 2 stands for the automatic option. It is kept for any saved mode other than landscape or
    	// portrait, including SCREEN_ORIENTATION_UNSPECIFIED written by applyOrientation.
    	int requestedOrientation = 2;

        switch (BrowserSettings.getInstance().getLockScreenMode()) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            	requestedOrientation = 1;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            	requestedOrientation = 0;
                break;
        }
        return requestedOrientation;
    }

    /**
     * Builds a new menu on every call, releasing any previous one, so every QuickActionItem field
     * refers to the current menu afterward. Page 0 holds the page actions, page 1 the mode toggles
     * and settings, and page 2 feedback and about, plus a rate item when BrowserConfig.channel is
     * "android". After building, it syncs the mode flags, orientation, full-screen label and
     * bookmark item from settings and from the current tab.
     */
    private void buildMenu() {
        // Returns before touching anything once release() has cleared the activity.
        if(activity == null)
            return;
        if (menuPopup != null) {
            menuPopup.release();
            menuPopup = null;
        }
        
        if (menuPopup == null) {
        	menuPopup = new MenuPopup(activity);
            if(menuPopup == null)
                return;
            // Page titles come from the main_menu string array, in the same order as the page
            // indexes passed to setItems.
            CharSequence[] titles = activity.getResources().getTextArray(
                    R.array.main_menu);
            menuPopup.setTitles(titles);

            bookmarkItem = QuickActionItem.create(activity,
                    R.drawable.qa_ic_bookmark,
                    R.string.mainmenu_bookmarkhistory,
                    menuClickListener);
            addBookmarkItem = QuickActionItem.create(activity,
                    R.drawable.qa_ic_addbookmark,
                    R.string.mainmenu_add2bookmark, menuClickListener);
            fullScreenItem = QuickActionItem.create(activity,
                    R.drawable.qa_ic_enterfullscreen,
                    R.string.mainmenu_fullscreen, menuClickListener);
            downloadItem = QuickActionItem.create(activity,
                    R.drawable.qa_ic_download, R.string.mainmenu_download,
                    menuClickListener);
            exitItem = QuickActionItem.create(activity,
                    R.drawable.qa_ic_exit, R.string.mainmenu_exit,
                    menuClickListener);
            shareItem = QuickActionItem.create(activity,
                    R.drawable.qa_ic_share, R.string.mainmenu_sharepage,
                    menuClickListener);
            QuickActionItem[] item = { bookmarkItem, addBookmarkItem,
            		shareItem, downloadItem, fullScreenItem, exitItem };
            menuPopup.setItems(0, item);

            // Toggle icons are chosen from the current flags. The setter calls below only change
            // them if the saved settings disagree.
            lowCarbonItem = QuickActionItem.create(activity,
                    lowCarbonMode ? R.drawable.qa_ic_lowcarbon_checked //
                            : R.drawable.qa_ic_lowcarbon_unchecked, //
                    R.string.mainmenu_lowcarbon, menuClickListener);
            privacyItem = QuickActionItem.create(activity,
                    privacyMode ? R.drawable.qa_ic_privacy_checked //
                            : R.drawable.qa_ic_privacy_unchecked, //
                    R.string.mainmenu_privacy, menuClickListener);
            mobileModeItem = QuickActionItem.create(activity,
                    mobileMode ? R.drawable.qa_ic_mobilemode_checked //
                            : R.drawable.qa_ic_mobilemode_unchecked, //
                    R.string.mainmenu_mobilemode, menuClickListener);
            rotationItem = QuickActionItem.create(activity,
                    R.drawable.qa_ic_autorotate, R.string.mainmenu_rotationscreen,
                    menuClickListener);
            nightModeItem = QuickActionItem.create(activity,
                    nightMode ? R.drawable.qa_ic_nightmode_checked : R.drawable.qa_ic_nightmode_unchecked,
                    R.string.mainmenu_nightmode, menuClickListener);
            settingsItem = QuickActionItem.create(activity,
                    R.drawable.qa_ic_setting, R.string.mainmenu_settings,
                    menuClickListener);
            QuickActionItem[] item2 = { lowCarbonItem, mobileModeItem,
            		nightModeItem, privacyItem, rotationItem, settingsItem};
            menuPopup.setItems(1, item2);

            feedbackItem = QuickActionItem.create(activity,
                    R.drawable.qa_ic_feedback, R.string.mainmenu_feedback,
                    menuClickListener);
            aboutItem = QuickActionItem.create(activity,
                    R.drawable.qa_ic_about, R.string.mainmenu_about,
                    menuClickListener);
            QuickActionItem[] item3 = { feedbackItem, aboutItem };
            // The rate entry goes between feedback and about, only for this channel value.
            if ("android".equals(BrowserConfig.channel)) {
                rateItem = QuickActionItem.create(activity,
                        R.drawable.qa_ic_rateme, R.string.mainmenu_rateme,
                        menuClickListener);
                QuickActionItem[] item3_local = { feedbackItem, rateItem,
                        aboutItem };
                item3 = item3_local;
            }
            menuPopup.setItems(2, item3);
        }

        if (BrowserSettings.getInstance() != null) {
            setLowCarbonMode(BrowserSettings.getInstance()
                    .isLowCarbonMode());
            setPrivacyMode(BrowserSettings.getInstance().isPrivateMode());
            setMobileMode(BrowserSettings.getInstance().isMobileMode());
            setNightMode(BrowserSettings.getInstance().isNightMode());
            // Called after rotationItem exists. It also re-applies the saved orientation to the
            // activity each time the menu is rebuilt.
            applyOrientation(getOrientationMode());
            updateFullScreenItem(activity.isFullScreenMode());
            // Registers the settings listener so later settings changes reach this tool bar.
            BrowserSettings.getInstance().addListener(settingsListener);

            TabView tab = TabControl.getInstance().getCurrentTab();
            if (tab != null) {
                if (tab.getProgress() == 0) {
                    setBookmarkEnabled(false);
                } else if (tab.getUrl().startsWith("file:///")) {
                    setBookmarkEnabled(false);
                } else {
                    setBookmarkEnabled(true);
                }
            }
            if (menuPopup != null) {
            	menuPopup.updateItems();
            }
        }
    }

    /**
     * Cancels any pending auto-hide first, so the normal bar never gets hidden by a countdown left
     * over from full screen.
     */
    private void showNormalToolBar() {
        handler.removeCallbacks(hideToolBarTask);
        fullScreenSwitcher.setVisibility(GONE);
        fullScreenGoButton.setVisibility(GONE);
        fullScreenBackButton.setVisibility(GONE);
        setBackgroundResource(R.drawable.toolbar_bg);
        // set the level of the window manager image
        final int numTabs = TabControl.getInstance().getTabCount();
        // The window button image is set to the tab count as its level. With 3 tabs it shows level
        // 3 of its drawable.
        windowButton.setImageLevel(numTabs);
        goButton.setVisibility(VISIBLE);
        backButton.setVisibility(VISIBLE);
        menuButton.setVisibility(VISIBLE);
        windowButton.setVisibility(VISIBLE);
        homeButton.setVisibility(VISIBLE);
    }

    /**
     * The current orientation index is pre-selected, and picking an option goes to
     * ToolBarItemDialogListener. The positive button has no listener and just closes the dialog.
     */
    static void showOrientationDialog(ToolBar toolBar) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.dlg_change_orientation_title)
                .setPositiveButton(R.string.cancel, null)
                .setSingleChoiceItems(R.array.dlg_change_orientation_options,
                        getOrientationMode(), new ToolBarItemDialogListener(toolBar));
        toolBar.orientationDialog = builder.create();
        toolBar.orientationDialog.show();
    }

    /**
     * Builds the night-mode dialog around a brightness seek bar and an on/off check box. The
     * change listener is attached before setChecked, so when night mode is on, the check box
     * changes from unchecked to checked and the listener runs once during setup. The seek bar is
     * only shown while night mode is on.
     */
    static void showNightModeDialog(ToolBar toolBar) {
        ContentResolver contentResolver = activity.getContentResolver();
        AutoBrightnessHelper brightnessHelper = AutoBrightnessHelper.getInstance();
        View view = LayoutInflater.from(activity).inflate(
                R.layout.dlg_night_mode, null);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        seekBar.setProgress(BrowserSettings.getInstance().getNightModeBrightness());
        seekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(toolBar));
        CheckBox checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
        checkBox.setOnCheckedChangeListener(new BrightnessToggleListener(toolBar,
                seekBar, brightnessHelper, contentResolver));
        checkBox.setChecked(toolBar.nightMode);
        seekBar.setVisibility(toolBar.nightMode ? View.VISIBLE : View.GONE);
        activity.setBrightness(toolBar.nightMode
                ? BrowserSettings.getInstance().getNightModeBrightness() : -255);
        // turn off automatic brightness while night mode is on, restore it otherwise
        if (toolBar.nightMode) {
            // Records that system auto brightness was on before switching it off. The else branch
            // needs that record so it only restores auto brightness that this code turned off.
            if (AutoBrightnessHelper.isAutoBrightness(contentResolver)) {
                brightnessHelper.setAutoBrightnessSaved(true);
                AutoBrightnessHelper.stopAutoBrightness(contentResolver);
            }
        } else if (brightnessHelper.isAutoBrightnessSaved()) {
            AutoBrightnessHelper.startAutoBrightness(contentResolver);
            brightnessHelper.setAutoBrightnessSaved(false);
        }
        // The OK button, the Cancel button and cancelling the dialog each get their own listener.
        // All three receive the brightness helper and resolver, except OK, which gets the check
        // box and seek bar instead.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.night_dlg_title)
                .setView(view)
                .setPositiveButton(R.string.ok,
                        new NightModeDialogListener(toolBar, checkBox, seekBar))
                .setNegativeButton(R.string.cancel,
                        new BrightnessDisableListener(toolBar, brightnessHelper, contentResolver))
                .setOnCancelListener(
                        new ClearCancelListener(toolBar, brightnessHelper, contentResolver))
                .show();
    }

    /**
     * Lets dialog listeners reopen the guard in showModeDialog once their dialog is finished.
     */
    static void clearModeDialog(ToolBar toolBar) {
        toolBar.dialog = null;
    }

    /**
     * buildMenu runs even when the menu is already open, but show is only attempted when it is not
     * showing. The non-anchored path posts a ToolBarLoadRunnable instead of showing directly.
     */
    public final void showMenu(boolean anchorToButton) {
        Logger.debug("ToolBar", "showMenu");
        buildMenu();
        if (!isMenuShowing()) {
            if (anchorToButton) {
                menuPopup.show(menuButton);
            } else {
                if (!menuPopup.isShowing())
                    handler.post(new ToolBarLoadRunnable(this));
            }
        }
    }

    public final void dismissWindowManager() {
        if ((windowManagerPopup != null) && (windowManagerPopup.isShowing())) {
            windowManagerPopup.dismiss();
            Logger.debug("ToolBar", "dismissWindowManagerPopup ......");
        }
    }

    public final boolean isWindowManagerShown() {
        return ((windowManagerPopup != null) && (windowManagerPopup.isShowing()));
    }

    protected final void showAboutDialog() {
        View about = LayoutInflater.from(activity).inflate(
                R.layout.about, null);
        TextView main_releaser = (TextView) about
                .findViewById(R.id.about_version);
        try {
            String version = String.valueOf(activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName);
            main_releaser.setText(new StringBuffer(32)
                    .append(activity.getText(R.string.about_version))
                    .append(" ").append(version));
        } catch (NameNotFoundException e) {
            Logger.error("ToolBar", "showAboutDialog", e);
        }

        if (BrowserConfig.showCopyright) {
            TextView copyRightView = (TextView) about
                    .findViewById(R.id.about_copyrihght);
            copyRightView.setVisibility(View.VISIBLE);

            LinearLayout websiteContainer = (LinearLayout) about
                    .findViewById(R.id.about_website_container);
            websiteContainer.setVisibility(View.VISIBLE);
            TextView apkHomeWebsiteView = (TextView) about
                    .findViewById(R.id.about_website);
            apkHomeWebsiteView.setText(Html.fromHtml("&nbsp;&nbsp;<u>"
                    + activity.getText(R.string.about_website) + "</u>"));
            apkHomeWebsiteView.setOnClickListener(this);
        }

        TextView emailView = (TextView) about
                .findViewById(R.id.about_email);
        emailView.setText(Html.fromHtml("&nbsp;&nbsp;<u>"
                + activity.getText(R.string.about_email) + "</u>"));
        TextView bugReportView = (TextView) about
                .findViewById(R.id.about_bug);
        bugReportView.setText(Html.fromHtml("<u>"
                + activity.getText(R.string.about_bug_prefix) + "</u>"));
        Button checkUpdateButton = (Button) about
                .findViewById(R.id.check_update);
        Button checkOkButton = (Button) about.findViewById(R.id.check_ok);
        emailView.setOnClickListener(this);
        bugReportView.setOnClickListener(this);
        checkUpdateButton.setOnClickListener(new ToolBarCloseClickListener(this));
        checkOkButton.setOnClickListener(new DismissClickListener(this));
        aboutDialog = new AlertDialog.Builder(activity)
                .setIcon(R.drawable.icon)
                .setTitle(R.string.about_title).setView(about).create();
        aboutDialog.show();
    }

    /**
     * Returns false when no menu has been built yet.
     */
    public final boolean isMenuShowing() {
        boolean b = true;
        if (menuPopup != null) {
            b = menuPopup.isShowing();
        } else {
            b = false;
        }
        Logger.debug("ToolBar", "main menu visibility: " + b);
        return b;
    }

    /**
     * Dismissal is deferred by 200 ms through the shared handler, and only if the menu is showing
     * when this is called.
     */
    public final void dismissMenuDelayed() {
        if ((menuPopup != null) && (menuPopup.isShowing()))
            handler.postDelayed(new DismissMenuRunnable(this), 200);
    }

    public final void dismissMenu() {
        if ((menuPopup != null) && (menuPopup.isShowing()))
            menuPopup.dismiss();
    }

    /**
     * Passes the current index, so the index check inside refreshToolBar always passes from here.
     */
    public final void refresh() {
        refreshToolBar(TabControl.getInstance().getCurrentIndex());
    }

    /**
     * Uses the same full-screen, non-dashboard test as refreshToolBar, without the float-mode
     * check. Items are made INVISIBLE, so the layout does not shift.
     */
    public final void hideFullScreenControls() {
        TabControl mTabControl = TabControl.getInstance();
        if (mTabControl != null) {
            TabView tab = mTabControl.getCurrentTab();
            if (activity.isFullScreenMode() && (tab != null) && (tab.getProgress() != 0)) {
                fullScreenGoButton.setVisibility(View.INVISIBLE);
                fullScreenBackButton.setVisibility(View.INVISIBLE);
                windowButton.setVisibility(View.INVISIBLE);
                menuButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * windowManagerDirty is set, not flipped. A visible window manager is dismissed and a refresh
     * runnable is posted 50 ms later. The menu is rebuilt whether it was showing or not.
     */
    public final void toggleMenu() {
        windowManagerDirty = true;

        if ((windowManagerPopup != null) && (windowManagerPopup.isShowing())) {
            windowManagerPopup.dismiss();
            handler.postDelayed(new WindowManagerRefreshRunnable(this), 50);
        }
        if ((menuPopup != null) && (menuPopup.isShowing())) {
            menuPopup.dismiss();
            // The menu is rebuilt at once. A ToolBarRefreshRunnable is then posted 50 ms later,
            // and only if the menu had been showing.
            buildMenu();
            handler.postDelayed(new ToolBarRefreshRunnable(this), 50);
        } else {
            buildMenu();
        }
    }

    /**
     * Every click first cancels the auto-hide and closes both popups, and only then dispatches on
     * the view id. Ids that match no case stop after that cleanup.
     */
    @Override
    public void onClick(View view) {
        Logger.debug("ToolBar", "onClick " + view);
        handler.removeCallbacks(hideToolBarTask);
        // dismiss all popups
        if ((windowManagerPopup != null) && (windowManagerPopup.isShowing()))
            windowManagerPopup.dismiss();
        if ((menuPopup != null) && (menuPopup.isShowing())) {
            menuPopup.dismiss();
        }
        switch (view.getId()) {
        case R.id.about_website: {
            // The about dialog is closed and forgotten before leaving for the link's target. The
            // same happens for the email and bug links.
            if (aboutDialog != null) {
                aboutDialog.dismiss();
                aboutDialog = null;
            }
            activity.loadUrl(activity.getText(R.string.about_website)
                    .toString());
            break;
        }
        case R.id.about_email: {
            if (aboutDialog != null) {
                aboutDialog.dismiss();
                aboutDialog = null;
            }
            // startActivity would throw when no app handles a mailto URI. resolveActivity checks
            // first and falls back to a toast.
            PackageManager pm = activity.getPackageManager();
            Uri uri = Uri.parse("mailto:"
                    + activity.getResources().getString(
                            R.string.about_email));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (pm.resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY) != null)
                activity.startActivity(intent);
            else
                Toast.makeText(activity, R.string.about_no_email_app,
                        Toast.LENGTH_LONG).show();
            break;
        }
        case R.id.about_bug: {
            if (aboutDialog != null) {
                aboutDialog.dismiss();
                aboutDialog = null;
            }
            openFeedback();
            break;
        }
        case R.id.imgbtn_back:
        case R.id.imgbtn_fullscreen_back: {
            // Hides the soft keyboard before navigating. imm can be null, so the call is guarded.
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
            activity.goBackCurrentTab();
            // In full screen outside float mode, the controls restart their 5000 ms auto-hide
            // after each go/back press.
            if ((activity.isFullScreenMode())&&(!activity.isFloatMode())) {
                handler.removeCallbacks(hideToolBarTask);
                handler.postDelayed(hideToolBarTask, 5000);
            }
            Logger.logEvent(activity, "ToolBar ",
                    activity.isFullScreenMode() ? "backward-fs" : "backward");
            break;
        }
        case R.id.imgbtn_go:
        case R.id.imgbtn_fullscreen_go: {
            activity.stopCurrentTab();
            if ((activity.isFullScreenMode())&&(!activity.isFloatMode())) {
                handler.removeCallbacks(hideToolBarTask);
                handler.postDelayed(hideToolBarTask, 5000);
            }
            Logger.logEvent(activity, "ToolBar ",
                    activity.isFullScreenMode() ? "forward-fs" : "forward");
            break;
        }
        case R.id.imgbtn_menu: {
            // In float mode the button toggles the menu, with a delayed dismiss or a show that
            // also closes the window manager. Outside float mode it asks the activity to toggle
            // float mode instead.
            if(activity.isFloatMode()){
                if (instance.isMenuShowing()) {
                    Logger.debug("ToolBar", " isMenuShown ????");
                    instance.dismissMenuDelayed();
                } else {
                    instance.showMenu(true);
                    instance.dismissWindowManager();
                }
            }else {
                activity.toggleFloatMode();
            }
            Logger.logEvent(activity, "ToolBar ", "menu");
            break;
        }
        case R.id.imgbtn_wm: {
            // The window button is disabled right after opening the window manager, so further
            // taps do nothing until it is enabled again. An EnableStopRunnable is queued for 1000
            // ms later.
            showWindowManager(true);
            windowButton.setEnabled(false);
            handler.postDelayed(new EnableStopRunnable(this), 1000);
            Logger.logEvent(activity, "ToolBar ", "winman");
            break;
        }
        case R.id.imgbtn_gohome: {
            activity.showDashboard();
            Logger.logEvent(activity, "ToolBar ", "home");
            break;
        }
        case R.id.imgbtn_full_screen_switcher: {
            Logger.debug("ToolBar", "onClick   mContext.isFullCreenMode()="
                    + activity.isFullScreenMode());
            // The state is flipped first and then read back, so the menu label matches the new
            // mode.
            activity.setFullScreenMode(!activity.isFullScreenMode());
            updateFullScreenItem(activity.isFullScreenMode());
            Logger.logEvent(activity, "ToolBar ", "exit-fs");
            break;
        }
        default:
            break;
        }
    }

    /**
     * Enabling restores the state of the current tab, or leaves go/back disabled when there is
     * none. Disabling turns off go/back along with the other three buttons. Menu, home and window
     * buttons simply follow the argument.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            TabView tab = TabControl.getInstance().getCurrentTab();
            if (tab != null) {
                goButton.setEnabled(tab.isSecure());
                backButton.setEnabled(tab.isIncognito());
            }else{
                goButton.setEnabled(false);
                backButton.setEnabled(false);
            }
            
        } else {
            goButton.setEnabled(enabled);
            backButton.setEnabled(enabled);
        }
        menuButton.setEnabled(enabled);
        homeButton.setEnabled(enabled);
        windowButton.setEnabled(enabled);
    }

    /**
     * Ignores notifications with a null observable or data, or that arrive after release() or
     * before TabControl exists. TabControl's own observable reports tab list changes. Any other
     * TabObservable reports a change inside one tab.
     */
    @Override
    public void update(Observable observable, Object data) {
        if ((observable != null) && (data != null) && (activity != null)
                && (TabControl.getInstance() != null)) {
            if (observable == TabControl.getInstance().getObservable()) {
                // the TabControl has notified about adding, removing or switching tabs
                Logger.debug("ToolBar", "update: observe TabControl status has changed, try to refresh the tools bar");
                // The data is cast without a check, so TabControl must always send TabChangeInfo.
                TabChangeInfo info = (TabChangeInfo) data;
                switch (info.operation) {
                case 2: // OP_ADD_ACTIVE
                    Logger.debug("ToolBar", "info.mOperation = OP_ADD_ACTIVE");
                    Logger.debug("ToolBar", "info.mNewFocusIndex = "
                            + info.newFocusIndex);
                    // Add-active, remove and switch all refresh for newFocusIndex. refreshToolBar
                    // ignores the call unless that index is current.
                    refreshToolBar(info.newFocusIndex);
                    break;
                case 4: // OP_REMOVE
                    Logger.debug("ToolBar", "info.mOperation = OP_REMOVE");
                    Logger.debug("ToolBar", "info.mNewFocusIndex = "
                            + info.newFocusIndex);
                    refreshToolBar(info.newFocusIndex);
                    break;
                case 8: // OP_SWITCH
                    // refresh data is necessary
                    Logger.debug("ToolBar", "info.mOperation = OP_SWITCH");
                    Logger.debug("ToolBar", "info.mNewFocusIndex = "
                            + info.newFocusIndex);
                    refreshToolBar(info.newFocusIndex);
                    break;
                case 1: { // OP_ADD_INACTIVE
                    // no refresh
                    Logger.debug("ToolBar", "info.mOperation = OP_ADD_INACTIVE, ignore");
                    Logger.debug("ToolBar", "info.mOperation = OP_NOP, ignore");
                    break;
                }
                case 0: { // OP_NOP
                    Logger.debug("ToolBar", "info.mOperation = OP_NOP, ignore");
                    break;
                }
                }
            } else {
                // the Tab has notified for change of its data
                if (observable instanceof TabObservable) {
                    Logger.debug("ToolBar", "update: observe that the Tab status has changed, try to refresh the tools bar");
                    // Tab notifications must carry TabStateInfo. A touch-down only brings the
                    // full-screen controls back; every other state refreshes the whole bar.
                    TabStateInfo info = (TabStateInfo) data;
                    switch (info.state) {
                    case 16: { // ST_TOUCH_DOWN
                        Logger.debug("ToolBar","update: ST_TOUCH_DOWN, .................info.mIndex="+ info.index);
                        // Controls are re-shown on touch only when the activity reports this
                        // full-screen state. showControls then checks the tab index again.
                        if(activity.isFullScreenNoTab()){
                            showControls(info.index);
                        }
                        break;
                    }
                    default:
                        refresh();
                        break;
                    }
                } else {
                    Logger.debug("ToolBar", "unknown observable");
                }
            }
        }
    }
}
