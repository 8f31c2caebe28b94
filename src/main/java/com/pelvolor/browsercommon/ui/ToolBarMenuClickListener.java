/*
 * Single click handler for every item in the tool bar menu. It first requests the menu's
 * dismissal, then matches the clicked view against the tool bar's item fields and runs that item's
 * action; most actions are followed by a Logger event. Mode items (low carbon, privacy, mobile)
 * either toggle at once or open a confirmation dialog through showModeDialog, depending on saved
 * settings that the matching dialog listeners write from their check boxes. Other items start
 * activities, open dialogs, or call into BrowserActivity through the static ToolBar.activity.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Intent;
import android.view.View;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.BrowserConfig;
import com.pelvolor.browsercommon.DownloadFileActivity;
import com.pelvolor.browsercommon.ShareHelper;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.TitleView;
import com.pelvolor.browsercommon.provider.ToolKitManager;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.settings.SettingsActivity;
import com.pelvolor.browsercommon.util.Logger;

final class ToolBarMenuClickListener implements View.OnClickListener {
    final ToolBar toolBar;
    /**
     * Constructor
     */
    ToolBarMenuClickListener(ToolBar bar) {
        toolBar = bar;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // Dismissal is requested before any branch runs, so it happens for every item, including
        // ones that open a dialog or activity.
        toolBar.dismissMenuDelayed();
        // Items are matched by reference, so each item field must hold the exact view wired to
        // this listener. An unmatched view only triggers the dismissal.
        if (v == toolBar.settingsItem) {
            final Intent intent = new Intent(ToolBar.activity, SettingsActivity.class);
            ToolBar.activity.startActivity(intent);
            Logger.event(ToolBar.activity, "Menu ", "settings");
        } else if (v == toolBar.lowCarbonItem) {
            // Turning low-carbon mode off never prompts. Turning it on shows dialog MODE_LOW_CARBON unless
            // isOpenLowCarbonDialog is true.
            if (BrowserSettings.getInstance().isLowCarbonMode()) {
                ToolBar.toggleLowCarbonMode(toolBar);
                Logger.event(ToolBar.activity, "Menu ", "uncheck-low-carbon");
            } else {
                // A true setting means the prompt is skipped. LowCarbonDialogListener stores its
                // check box into this setting.
                if (BrowserSettings.getInstance().isOpenLowCarbonDialog()) {
                    ToolBar.toggleLowCarbonMode(toolBar);
                } else {
                    toolBar.showModeDialog(ToolBar.activity, ToolBar.MODE_LOW_CARBON);
                }
                // The check event is logged even when only the prompt was shown and the mode has
                // not changed yet.
                Logger.event(ToolBar.activity, "Menu ", "check-low-carbon");                    
            }
        } else if (v == toolBar.privacyItem) {
            // Same pattern as low-carbon mode, using dialog MODE_PRIVACY.
            if (BrowserSettings.getInstance().isPrivateMode()) {
                ToolBar.togglePrivacyMode(toolBar);
                Logger.event(ToolBar.activity, "Menu ", "uncheck-privacy");
            } else {
                // A true setting skips the MODE_PRIVACY prompt. PrivacyDialogListener saves its
                // check box here.
                if (BrowserSettings.getInstance().isOpenPrivacyDialog()) {
                    ToolBar.togglePrivacyMode(toolBar);
                } else {
                    toolBar.showModeDialog(ToolBar.activity, ToolBar.MODE_PRIVACY);
                }
                Logger.event(ToolBar.activity, "Menu ", "check-privacy");	
            }
        } else if (v == toolBar.exitItem) {
            ToolBar.activity.exitOnDoubleBack();
            Logger.event(ToolBar.activity, "Menu ", "exit");
        } else if (v == toolBar.bookmarkItem) {
            ToolBar.activity.openBookmarks(false);
            Logger.event(ToolBar.activity, "Menu ", "bookmark");
        } else if (v == toolBar.feedbackItem) {
            ToolBar.openFeedback();
            Logger.event(ToolBar.activity, "Menu ", "feedback");
        } else if (v == toolBar.addBookmarkItem) {
            Logger.debug("ToolBar", "toolbar_mainmenu_add_2_bookmark ");
            ToolBar.activity.addBookmark();
            Logger.event(ToolBar.activity, "Menu ", "add-bookmark");
        } else if (v == toolBar.shareItem) {
            // Direct sharing sends the title, the URL and the current tab's maximum scroll offset.
            // The fallback shares only the URL through a chooser whose title comes from a string
            // resource.
            int scroll_y = TabControl.getInstance().getCurrentTab().getMaxScrollY();
            String url = TitleView.getInstance().getUrl();
            String title = TitleView.getInstance().getTitle();
            if (BrowserConfig.directShareEnabled) {
                ShareHelper.sendDirectWithTab(ToolBar.activity, title, url, scroll_y);
            } else {
                ShareHelper.shareText(ToolBar.activity, url, ToolBar.activity.getText(R.string.choosertitle_sharevia).toString());
            }		
            Logger.event(ToolBar.activity, "Menu ", "share");
        } else if (v == toolBar.mobileModeItem) {
            // Both directions can prompt: dialog MODE_MOBILE when leaving mobile mode, MODE_COMPUTER when entering.
            // Each prompt is skipped when its setting is true.
            if (BrowserSettings.getInstance().isMobileMode()) {
                // Leaving mobile mode toggles all tabs, while entering it toggles only the current
                // tab.
                if (BrowserSettings.getInstance().isExitMobileModeDialog()) {
                    ToolBar.toggleMobileModeAllTabs(toolBar);
                } else {
                    toolBar.showModeDialog(ToolBar.activity, ToolBar.MODE_MOBILE);
                }
                Logger.event(ToolBar.activity, "Menu ", "uncheck-optimize");
            } else {
                if (BrowserSettings.getInstance().isOpenMobileModeDialog()) {
                    ToolBar.toggleMobileModeCurrentTab(toolBar);
                } else {
                    toolBar.showModeDialog(ToolBar.activity, ToolBar.MODE_COMPUTER);
                }
                Logger.event(ToolBar.activity, "Menu ", "check-optimize");
            }
        } else if (v == toolBar.fullScreenItem) {
            // Float mode is switched off before full screen is toggled. The item's state is then
            // updated from the activity's new mode, read back rather than assumed.
            ToolBar.activity.disableFloatMode();
            ToolBar.activity.setFullScreenMode(!ToolBar.activity.isFullScreenMode());
            toolBar.updateFullScreenItem(ToolBar.activity.isFullScreenMode());
            if (ToolBar.activity.isFullScreenMode()) {            		
                Logger.event(ToolBar.activity, "Menu ", " enter-fs");
            } else {
                Logger.event(ToolBar.activity, "Menu ", "exit-fs");
            }			
        } else if (v == toolBar.downloadItem) {
            final Intent intent = new Intent(ToolBar.activity, DownloadFileActivity.class);		
            ToolBar.activity.startActivity(intent);
            Logger.event(ToolBar.activity, "Menu ", "download");
        } else if (v == toolBar.aboutItem) {
            toolBar.showAboutDialog();
            Logger.event(ToolBar.activity, "Menu ", "about");
        } else if (v == toolBar.rotationItem) {
            ToolBar.showOrientationDialog(toolBar);
            Logger.event(ToolBar.activity, "Menu ", "rotate");
        } else if (v == toolBar.nightModeItem) {
            // No event is logged for this item.
            ToolBar.showNightModeDialog(toolBar);
        } else if (v == toolBar.rateItem) {
            // rateApp runs only if ToolKitManager already has an instance; the event is logged
            // either way.
            if (ToolKitManager.getExistingInstance() != null) {
                ToolKitManager.getExistingInstance().rateApp();
            }
            Logger.event(ToolBar.activity, "Menu", "rate-me");
        }
    }
}
