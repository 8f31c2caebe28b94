/*
 * Builds the home overlay as three pager pages: a navigation dashboard, a web-app board and a tool
 * board. They sit at pager indexes 0, 1 and 2, each as wide as the screen, with one tab per page
 * added in the same order. The current tab index drives show(), applyConfiguration() and
 * getCurrentTab(), so page order and tab order must stay aligned. The board instance lives in the
 * inherited static current field, and show(activity) creates it lazily. On an orientation change
 * the visible page is laid out again, the other two are hidden, and a posted runnable carries on
 * the work.
 */
package com.pelvolor.browsercn.home;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.util.DisplayUtil;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.ui.NSTabHost;
import com.pelvolor.browsercommon.ui.OverlayView;
import com.pelvolor.browsercommon.ui.TabSpec;

public final class HomeBoard extends OverlayView {

    Dashboard navigationView;
    WebAppBoard webAppView;
    CommonToolBoard pluginView;
    NSTabHost tabHost;
    /**
     * Pixel width given to every page; it is read again only when the orientation actually
     * changes.
     */
    private int screenWidth;
    /**
     * Last orientation seen; applyConfiguration compares against it, so a configuration change
     * that keeps the same orientation does nothing.
     */
    private int orientation;

    /**
     * Private so that only show(activity) creates boards; the cast means any Context that is not a
     * BrowserActivity throws ClassCastException.
     */
    private HomeBoard(Context context) {
        super(context);
        activity = (BrowserActivity)context;
        orientation = getResources().getConfiguration().orientation;
        screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        LayoutInflater.from(activity).inflate(R.layout.home_board, this);
        tabHost = (NSTabHost) findViewById(android.R.id.tabhost);
        tabHost.setupViews();
        setBackgroundResource(R.color.dashboard_bg);

        // A single params object is shared by all three pages: fixed screen width and full parent
        // height, so each pager page spans exactly one screen.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        
        navigationView = new Dashboard(activity);
        // These ids are passed to addTab as indicator ids, which ties each tab to its page.
        navigationView.setId(100080);
        tabHost.getPager().addView(navigationView,0,params);

        webAppView = new WebAppBoard(activity);
        webAppView.setId(100081);
        tabHost.getPager().addView(webAppView,1,params);

        pluginView = new CommonToolBoard(activity);
        pluginView.setId(100082);
        tabHost.getPager().addView(pluginView,2,params);
        
        // Tabs are added in page order, so tab n shows pager page n.
        addTab(navigationView.getId(), R.string.my_navigation, "navigation");// 导航
        addTab(webAppView.getId(), R.string.web_apps, "webapps");// 应用
        addTab(pluginView.getId(), R.string.plugintools, "plugintools");// 工具

        tabHost.setOnTabChangeListener(new HomeTabListener(this));
    }
    
    /**
     * Inflates a fixed 80x24 dp label, sets its text, and registers a tab spec under the given tag
     * with the page id as its indicator.
     */
    private void addTab(int indicatorId, int labelId, String tag) {
        View v = LayoutInflater.from(activity).inflate(R.layout.home_tab, null);
        TextView title = (TextView) v.findViewById(R.id.home_tab);
        title.setText(labelId);
        title.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dpToPx(80.0F), DisplayUtil.dpToPx(24.0F)));
        TabSpec spec = tabHost.newTabSpec(tag).setContentView(v);
        spec.setIndicatorId(indicatorId);
        tabHost.addTab(spec);
    }

    public final int getCurrentTab() {
        return tabHost.getCurrentTab();
    }
    
    /**
     * Called with true by WebAppLongClickListener and with false by WebAppDelayedRefresh.
     */
    public final void setEditing(boolean show) {
    	webAppView.setFinishShown(show);
    }

    /**
     * The static activity field is shared with the constructor; a board built for another activity
     * is cleared first, so the check below then creates a new one.
     */
    public static void show(BrowserActivity activity) {
        if (current != null && !OverlayView.activity.equals(activity)) {
            clearCurrent();
        }

        if (current == null) {
            current = new HomeBoard(activity);
        }
    }
    
    @Override
	public final void applyConfiguration(Configuration newConfig) {
		// For example, going from portrait to landscape reads the new widthPixels and rebuilds the
		// params with it.
		if(orientation != newConfig.orientation) {
			Logger.logDebug("CNHomeBoard", "onConfigurationChanged......");
			screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
			orientation = newConfig.orientation;
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
	        // This local current is the tab index; it shadows the static board field used in
	        // show(activity).
	        int current = tabHost.getCurrentTab();
	        switch(current) {
	        // The dashboard is reset (menus dismissed, released, reloaded) instead of taking the
	        // params directly; the params go to the posted runnable.
	        case 0:
	        	navigationView.setVisibility(View.VISIBLE);
	    		navigationView.dismissMenus();
	    		navigationView.release();
	    		navigationView.reload();
	    		pluginView.setVisibility(View.INVISIBLE);
	            webAppView.setVisibility(View.INVISIBLE);
	            // Posting defers the rest of the work to the handler's queue, so it runs after
	            // this configuration pass returns.
	            handler.post(new ConfigOnNavigationRunnable(this, params, current));
	        	break;
	        case 1:
	        	webAppView.setVisibility(View.VISIBLE);
	    		webAppView.setLayoutParams(params);
	        	pluginView.setVisibility(View.INVISIBLE);
	            navigationView.setVisibility(View.INVISIBLE);
	            handler.post(new ConfigOnWebAppsRunnable(this, params, current));
	        	break;
	        case 2:
	        	pluginView.setVisibility(View.VISIBLE);
	        	pluginView. setLayoutParams(params);
	        	webAppView.setVisibility(View.INVISIBLE);
	            navigationView.setVisibility(View.INVISIBLE);
	            handler.post(new ConfigOnToolsRunnable(this, params, current));
	        	break;
	        }
		}
	}

    @Override
    public final void show() {
    	// Resumes or advances the visible page, then posts a runnable for another page 500 ms
    	// later; tab 0, for example, posts ShowWebAppsRunnable.
    	switch(tabHost.getCurrentTab()) {
        case 0:
        	navigationView.onResume();
        	handler.postDelayed(new ShowWebAppsRunnable(this), 500);
        	break;
        case 1:
        	webAppView.showNextHotlink();
        	handler.postDelayed(new ShowNavigationRunnable(this), 500);
        	break;
        case 2:
        	pluginView.showNextItem();
        	handler.postDelayed(new ShowDashboardRunnable(this), 500);
        	break;
        }
        
    }

    @Override
    public final void refresh() {
        webAppView.hideFinish();
    }

    @Override
    public final void hide() {
        // Selecting the first tab here means the next show() starts on the navigation page.
        tabHost.selectFirstTab();
    }
    
    public final View getWebAppView() {
    	return webAppView;
    }

    @Override
    public final Bitmap captureBitmap() {
        // The thumbnail always comes from the navigation page, whatever tab is current.
        return navigationView.getThumbnail();
    }

    @Override
    public final void release() {
        // Each page is null-checked, so release can run even if construction stopped partway.
        if (navigationView != null) {
            navigationView.release();
        }
        if (webAppView != null) {
            webAppView.release();
        }
        if (pluginView != null) {
        	pluginView.clearAdapter();
        }
    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        // super runs first; applyConfiguration then ignores any change that keeps the orientation.
        super.onConfigurationChanged(newConfig);
        applyConfiguration(newConfig);
    }
}
