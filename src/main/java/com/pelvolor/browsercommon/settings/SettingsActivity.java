/*
 * Hosts three preference activities as tabs; the TabHost starts each one under its tag, and the
 * same tags are used to reach the child activities through the LocalActivityManager. onCreate
 * builds the tabs, makes their content foregrounds transparent, attaches the footer buttons and
 * selects the tab named by an optional "tab" extra. onTabChanged gives focus to the chosen child,
 * repeats the transparency step for it and logs the choice.
 */
package com.pelvolor.browsercommon.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.ui.BaseTabActivity;
import com.pelvolor.browsercommon.ui.FooterBar;

/**
 * Settings host with common, advanced and security tabs. Preference changes are reloaded into
 * BrowserSettings whenever this activity pauses.
 */
public class SettingsActivity extends BaseTabActivity implements TabHost.OnTabChangeListener
{
    /**
     * The tag is both the tab spec tag and the id under which the TabHost starts the intent's
     * activity, so it must match the strings passed to getActivity and sent in the "tab" extra.
     */
    private void addTab(Intent intent, int titleId, String tag) {
        Resources resources = this.getResources();
        TabHost tabhost = getTabHost();
        // Inflated without a parent because the tab widget attaches the indicator itself.
        View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab, null);
        ((TextView) tabIndicator.findViewById(R.id.tab_name)).setText(resources.getText(titleId));
        ((TextView) tabIndicator.findViewById(R.id.tab_name)).setSingleLine();
        tabhost.addTab(tabhost.newTabSpec(tag).setIndicator(tabIndicator)
                .setContent(intent));
    }

    // 弹出恢复默认设置的确认对话框
    static void showResetDefaultDialog(SettingsActivity activity) {
        // The negative button has no listener and only dismisses; the reset is left to
        // ResetClickListener, which is given the activity.
        new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.pref_reset_default_dlg_title).setMessage(R.string.pref_reset_default_dlg)
                .setPositiveButton(R.string.ok, new ResetClickListener(activity))
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Runs onCreate again on each tab activity that has already started, so it rebuilds from
     * current settings. Tabs that never started return null and are skipped.
     */
    protected final void updateWindowFlags() {
        LocalActivityManager lam = this.getLocalActivityManager();
        // Each cast ties a tag to the class registered for it in onCreate, so changing one without
        // the other breaks the cast.
        CommonPreferenceActivity commonActivity = (CommonPreferenceActivity)lam.getActivity("commonSetting");
        AdvancedPreferenceActivity middleActivity = (AdvancedPreferenceActivity)lam.getActivity("advancedSetting");
        SecurityPreferenceActivity threeActivity = (SecurityPreferenceActivity) lam.getActivity("securitySetting");
        if(commonActivity!=null) commonActivity.onCreate(null);
        if(middleActivity!=null) middleActivity.onCreate(null);
        if(threeActivity!=null) threeActivity.onCreate(null);
    }

   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.browser_setting);
      addTab(new Intent(this, CommonPreferenceActivity.class), R.string.general, "commonSetting");
      addTab(new Intent(SettingsActivity.this,AdvancedPreferenceActivity.class), R.string.advanced, "advancedSetting");
      addTab(new Intent(this, SecurityPreferenceActivity.class), R.string.security, "securitySetting");
      FrameLayout contentView = this.getTabHost().getTabContentView();
      // Color 0 is fully transparent. One drawable is shared by every content frame present at
      // this point, and onTabChanged handles tabs whose view appears later.
      ColorDrawable transparentForeground = new ColorDrawable(0);
      for (int i = 0; i < contentView.getChildCount(); ++i)
      {
         FrameLayout tabContent = (FrameLayout)
          contentView.getChildAt(i).findViewById(android.R.id.content);
         if (tabContent != null)
         {
            tabContent.setForeground(transparentForeground);
         }
      }
      
      // Index 0 is the leftmost indicator, and it alone gets the left-edge selector background.
      View leftView = this.getTabWidget().getChildAt(0);
      if(leftView!=null)
    	  leftView.setBackgroundResource(R.drawable.tabview_bg_left_selector);

      // Registered after the tabs exist and before the extra is applied, so the default first tab
      // is not logged, but a switch requested by the extra does reach onTabChanged.
      this.getTabHost().setOnTabChangedListener(this);

      FooterBar footer = (FooterBar)findViewById(R.id.footer_bar);
      footer.setButtonClickListener(0, new BackClickListener(this));    
      footer.setButtonClickListener(1, new SettingsRightListener(this));    
      
      Intent intent = this.getIntent();
      if(intent!=null) {
    	  Bundle bundle = intent.getExtras();
    	  if(bundle!=null) {
    		  if (bundle.containsKey("tab"))
    		  {
    			  // The extra holds a tag such as "securitySetting", which opens that tab instead
    			  // of the first.
    			  this.getTabHost().setCurrentTabByTag(bundle.getString("tab"));
    		  }
    	  }
      }
   }

   protected void onPause()
   {
      super.onPause();
      // All three tabs run inside this activity, so this single reload picks up changes made in
      // any of them.
      BrowserSettings.getInstance().loadSettings();
   }

   public void onTabChanged(String tabId)
   {
      // Null when that tab's activity was never started; otherwise it is told directly that its
      // window has focus.
      Activity activity = this.getLocalActivityManager().getActivity(tabId);
      if (activity != null)
      {
         activity.onWindowFocusChanged(true);
      }

      TabHost tabHost = this.getTabHost();
      FrameLayout contentView = tabHost.getTabContentView();
      View currentView = tabHost.getCurrentView();
      // Guards the current tab's view before reading its content.
      if (currentView != null && contentView != null)
      {
         FrameLayout tabContent = (FrameLayout)
          currentView
          .findViewById(android.R.id.content);
         if (tabContent != null)
         {
            tabContent.setForeground(new ColorDrawable(Color.TRANSPARENT));
         }
         
      }
      // Any tag other than the first two is logged as "secure".
      if (tabId.equals("commonSetting"))
    	  Logger.logEvent(this,"Settings","common");
      else if (tabId.equals("advancedSetting"))
    	  Logger.logEvent(this,"Settings","advance");
      else
    	  Logger.logEvent(this,"Settings","secure");
   }

}
