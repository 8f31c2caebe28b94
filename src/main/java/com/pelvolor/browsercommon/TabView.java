/*
 * Abstract base for a tab's content inside a FrameLayout, holding its URL, title, initial URL and
 * a TabObservable for state changes. Nearly every lifecycle, navigation and query method does
 * nothing or returns false, 0 or null, so subclasses override only what they support; init is the
 * one abstract method. setContentView replaces the single child view. addView and removeView log
 * exceptions instead of throwing them.
 */
package com.pelvolor.browsercommon;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvolor.browsercommon.util.Logger;

public abstract class TabView extends FrameLayout{
	protected ConfigurationListener tabListener;
	protected String url;
	protected String title;
	/**
	 * Set to 0 by the plain constructor and 1 by the one given an initial URL. It is read through
	 * getTabType, which subclasses cannot override.
	 */
	protected int tabType = 0;
	protected TabObservable observable = new TabObservable(this);
	protected String initialUrl;
	public TabView(Context context) {
		super(context);
		tabType = 0;
	}
	
	public TabView(Context context, String initialUrl) {
		super(context);
		tabType = 1;
		this.initialUrl = initialUrl;
	}
	public void onPause(){
		
	}
	public void onResume(){
		
	}
	public void onDestroy(){
		
	}
	public void onHide(){
		
	}
	public void onTabSelected(){
		
	}
	public void onTabUnselected(){
		
	}
	public boolean canGoBack(){
		return false;
	}
	public void onPageLoadStart(){
		
	}
	public void onPageLoadFinish(){
		
	}
	/**
	 * Returns null here, while restoreState below returns true for any bundle.
	 */
	public Bundle saveState(){
		return null;
	}
	public final int getTabType(){
		return tabType;
	}
	public Bitmap getThumbnail(){
		return null;
	}
	public boolean canReload(){
		return false;
	}
	public boolean canGoForward(){
		return false;
	}
	public void onNavigateBack(){
		
	}
	public boolean canZoom(){
		return false;
	}
	public void onStart(){
		
	}
	public void onStop(){
		
	}
	public boolean isSecure(){
		return false;
	}
	public boolean isIncognito(){
		return false;
	}
	/**
	 * Returns null here even after setTitle has set the title field.
	 */
	public String getTitle(){
		return null;
	}
	public int getProgress(){
		return 0;
	}
	public boolean isLoaded(){
		return false;
	}
	public String getLastError(){
		return null;
	}
	public String getStatusText(){
		return null;
	}
	public void onFocus(){
		
	}
	public void onRefresh(){
		
	}
	public Bitmap getFavicon(){
		return null;
	}
	public View getToolbarView(){
		return null;
	}
	public int getLoadProgress(){
		return 0;
	}
	public int getMaxScrollY(){
		return 0;
	}
	public Bitmap getScreenshot(){
		return null;
	}
	public void setInitialScale(int scale){
		
	}
	public final void setContentView(View view){
		this.removeAllViews();
		// The view is detached from its current parent first because adding a view that already
		// has a parent throws IllegalStateException. removeAllViews only clears this tab's own
		// children.
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		this.addView(view);
	}
	public final void setTabListener(ConfigurationListener listener){
		this.tabListener = listener;
	}
	public void setUrl(String url){
		
	}
	public String getInitialUrl(){
		return initialUrl;
	}
	/**
	 * Nothing in this class assigns url, since setUrl is empty, so it stays null unless a subclass
	 * sets it.
	 */
	public String getUrl(){
		return url;
	}
	public void setFocused(boolean val){
		
	}
	public boolean restoreState(Bundle bundle){
		return true;
	}
	@Override
	public void addView(View view){
		// Exceptions from the frame layout are caught and logged under the tag "Tab", so a failing
		// add is skipped instead of reaching the caller.
		try
	    {
	      super.addView(view);
	    }
	    catch (Exception e)
	    {
	      Logger.error("Tab", "addView", e);
	    }
	}
	@Override
	public void removeView(View view){
		try
	    {
	      super.removeView(view);
	    }
	    catch (Exception e)
	    {
	      Logger.error("Tab", "removeView", e);
	    }
	}
	public abstract void init();
	public final void setTitle(String title){
		this.title = title;
	}
	public void setMenuVisible(boolean menuVisible){
		
	}
	public void setBookmarked(boolean bookmarked){
		
	}
	@Override
	public void onConfigurationChanged(Configuration paramConfiguration)
	  {
	  }
	  

}
