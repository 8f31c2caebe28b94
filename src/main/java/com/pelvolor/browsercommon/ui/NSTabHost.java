/*
 * Hosts a row of tab indicators and a swipeable workspace of pages and keeps the two in step.
 * Selection can start from code through setCurrentTab, from the tab row through a forwarder handed
 * to the widget, or from the workspace through onIndexChanged. Each of these paths goes through
 * setCurrentTabInternal, which updates the widget, optionally moves the pager and tells the
 * listener the selected tab's tag only when the index changed. setupViews must run after the child
 * views exist and before any tab is added or selected.
 */
package com.pelvolor.browsercommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class NSTabHost extends LinearLayout implements IndexListener {
    private List tabs;
    protected NSWorkspace pager;
    private NSTabWidget tabWidget;
    private View currentView;
    /**
     * -1 means that no tab is selected yet; addTab relies on this to select the first tab
     * automatically.
     */
    protected int currentTab;
    private UrlSelectionListener tabChangeListener;
    
    public NSTabHost(Context context) {
        super(context);
        this.tabs = new ArrayList(2);
        this.currentView = null;
        this.currentTab = -1;
        this.initTabHost();
    }
    
	public NSTabHost(Context context,AttributeSet attrs){
		super(context,attrs);
		this.tabs = new ArrayList(2);
		this.currentView =null;
		this.currentTab = -1;
		this.initTabHost();
	}
    
	/**
	 * Selects the tab at the given index.
	 * @param index
	 * @param movePager whether the pager is moved to the tab as well
	 * @param animate whether the pager moves with animation or jumps directly
	 */
	final void setCurrentTabInternal(int index,boolean movePager,boolean animate){
		// Out-of-range indices are ignored, including any index while no tabs exist.
		if(index<0 || index>= this.tabs.size()){
			return;
		}
		boolean changed = false;
		if(index != this.currentTab){
			this.currentTab = index;
			changed = true;
		}
		TabSpec tab = (TabSpec)this.tabs.get(index);
		// The widget and focus are updated even when the index is unchanged, so reselecting the
		// current tab still refreshes its state.
		this.tabWidget.selectTab(this.currentTab);
		this.currentView = tab.indicatorProvider.getIndicatorView();
		if(!this.tabWidget.hasFocus()){
			this.currentView.requestFocus();
		}
		// movePager is false when the pager itself reported the index, so the pager is not moved a
		// second time; snapToScreen animates, while setCurrentScreen jumps.
		if(movePager){
			if(animate){
				this.pager.snapToScreen(this.currentTab);
			}
			else{
				this.pager.setCurrentScreen(this.currentTab);
			}
		}
		// The listener fires only on a real change and receives the tag of the newly selected tab.
		if((changed)&&(this.tabChangeListener != null)){
			this.tabChangeListener.onUrlSelected(this.currentTab>=0 && this.currentTab<this.tabs.size()? ((TabSpec)this.tabs.get(this.currentTab)).getTag():null);
		}		
	}
	
	private void initTabHost(){
		this.setOrientation(LinearLayout.VERTICAL);
		this.setFocusableInTouchMode(true);
		this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		this.currentTab = -1;
		this.currentView = null;
	}
	
	public final TabSpec newTabSpec(String tag){
		return new TabSpec(this,tag,(byte)0);
	}
	
	/**
	 * Finds the two required children by the framework's tabs and tabcontent ids and wires
	 * selection in both directions; calling addTab or setCurrentTab before this leaves tabWidget
	 * null.
	 */
	public final void setupViews(){
		this.tabWidget = ((NSTabWidget)findViewById(android.R.id.tabs));
		if(this.tabWidget == null){
			throw new RuntimeException("Your TabHost must have a NSTabWidget whose id attribute is 'android.R.id.tabs'");
		}
		this.tabWidget.setTabSelectionListener(new TabSelectionForwarder(this));
		this.pager = ((NSWorkspace)findViewById(android.R.id.tabcontent));
		if(this.pager == null){
			throw new RuntimeException("Your TabHost must have a NSWorkspace whose id attribute is 'android.R.id.tabcontent'");
		}
		this.pager.setIndexListener(this);
	}

	public final void setCurrentTab(int i){
		setCurrentTabInternal(i,true,true);
	}
	public final void setOnTabChangeListener(UrlSelectionListener l){
		this.tabChangeListener = l;
	}
	public final void addTab(TabSpec ts){
		// New tabs always go at the end, so a tab's list index matches its child position in the
		// widget.
		int i = this.tabs.size();
		if(ts.contentProvider == null){
			throw new IllegalArgumentException("you must specify a way to create the tab indicator.");
		}
		if(ts.indicatorProvider == null){
			throw new IllegalArgumentException("you must specify a way to create the tab content");
		}
		View view = ts.contentProvider.getContentView();
		TabContentProvider tcp = ts.contentProvider;
		this.tabWidget.addView(view,i);
		this.tabs.add(i,ts);
		// The first tab added selects index 0 without animation.
		if(this.currentTab == -1){
			setCurrentTabInternal(0,true,false);
		}
	}
	
	public final NSWorkspace getPager(){
		return this.pager;
	}
	@Override
	public final void onIndexChanged(int index){
		// Ignoring the current index stops a report from the pager from repeating selection work.
		if(index == this.currentTab){
			return;
		}
		setCurrentTabInternal(index,false,false);
	}
	
	public final int getCurrentTab(){
		return this.currentTab;
	}
	public final void selectFirstTab() {
		setCurrentTabInternal(0, true, false);
	}
}
