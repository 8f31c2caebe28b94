/*
 * Search screen with a row of site tabs above a flowing set of hot-keyword labels and a search
 * bar. onCreate loads the tabs from SearchShortcutDao.getTopSites, builds one equal-width button
 * per tab and keys each by its position value in tabViews. It then loads the top-level keywords
 * (parent 0) and lays them out in wrapped rows. Tab clicks go through one shared
 * SearchTabClickListener, and each keyword label gets its own SearchClickListener. changeTab and
 * loadHotKeywords are static entry points for switching tab and swapping keyword sets, and
 * submitKeyword ends the screen, returning the text to the caller.
 */
package com.pelvolor.browsercommon;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.bookmark.SearchShortcutDao;
import com.pelvolor.browsercommon.bookmark.TitleEntry;
import com.pelvolor.browsercommon.bookmark.TitledPosition;
import com.pelvolor.browsercommon.util.DisplayUtil;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.SearchBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SearchActivity extends BaseActivity {

    SearchBar searchBar;
    
    /**
     * Maps each tab's position value (the same Integer stored as its view tag) to its Button;
     * selectTab walks this map to restyle every tab.
     */
    private HashMap tabViews = new HashMap();
    
    /**
     * Position value of the selected tab. It is matched against tab tags, not against the tab's
     * index in the container, and starts at 0.
     */
    int currentTab = 0;
    
    private ArrayList tabs;
    /**
     * Current keyword list of TitleEntry objects, replaced by loadHotKeywords and read by
     * layoutHotKeywords.
     */
    ArrayList hotKeywords;
    
    private LinearLayout tabContainer;
    private LinearLayout hotContainer;
    
  //布局的关键词布局边距
    private int hotRowBottomMargin = 8;
    /**
     * These sizes start in density-independent units and are multiplied by the display density
     * once in onCreate, before any layout, so at density 2.0 a value of 8 becomes 16 pixels.
     * tabHeight also serves as the height of each keyword label.
     */
    private int hotItemRightMargin = 8;
    private int hotRowSideMargin = 8;
    private int hotItemSidePadding = 8;
    private int hotItemTopPadding = 2;
    private int tabHeight = 42;
    private int tabSideMargin = 7;
    private int tabTopMargin = 4;
    private int tabTextPadding = 13;
    
    
    /** Tab button click listener */
	private View.OnClickListener tabClickListener = new SearchTabClickListener(this);
	
	/**
	 * Lays the keywords out as a left-to-right flow that wraps into new rows. A running row width
	 * adds each label's text width plus both side paddings and is compared with the screen width
	 * minus both side margins. On overflow, the label moves to a fresh row whose width restarts at
	 * that label plus its right margin; otherwise the right margin is added. Example at density 1
	 * on a 320-pixel screen (limit 304): widths 100 and 150 give 116+8=124, then 290+8=298; a
	 * third label of width 50 gives 364, so it starts a new row at 50+16+8=74.
	 */
	final void layoutHotKeywords() {
        
        // get display width
        Display display = this.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        
        LinearLayout rowLayout = new LinearLayout(this);
        ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(0, 0, 0, this.hotRowBottomMargin);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, this.tabHeight);
        labelParams.setMargins(0, 0, this.hotItemRightMargin, 0);
        
        // layout
        int currentRowWidth = 0;
        // Old rows are dropped first, so each call rebuilds the whole keyword area from
        // hotKeywords.
        this.hotContainer.removeAllViews();
        this.hotContainer.addView(rowLayout);
        for (int index = 0; index < this.hotKeywords.size(); index++)
        {
            // get title entry
            TitleEntry titleEntry = (TitleEntry)this.hotKeywords.get(index);
            
            rowLayout.setLayoutParams(rowParams);
            
            // create new label
            TextView label = new TextView(this);
            label.setBackgroundResource(R.drawable.searchbar_hot_selector);
            rowLayout.setGravity(Gravity.CENTER);
            label.setGravity(Gravity.CENTER);
            label.setSingleLine();
            label.setTextColor(this.getResources().getColor(R.color.black));
            label.setPadding(this.hotItemSidePadding, this.hotItemTopPadding, this.hotItemSidePadding, this.hotItemTopPadding);
            label.setText(titleEntry.title);
            label.setTextAppearance(this, R.style.NsTextAppearance_Medium);
            SearchClickListener tagClickListener = new SearchClickListener(this,label);
            label.setOnClickListener(tagClickListener);
            rowLayout.addView(label, itemParams);
            label.setLayoutParams(labelParams);
            
            // get label width
            int labelWidth = (int)label.getPaint().measureText(titleEntry.title);
            currentRowWidth += labelWidth + this.hotItemSidePadding * 2;
            if (currentRowWidth > screenWidth - this.hotRowSideMargin * 2)
            {   // current row full, create new row
                // new line
                rowLayout.removeView(label);
                rowLayout = new LinearLayout(this);
                this.hotContainer.addView(rowLayout);
                label.setPadding(this.hotItemSidePadding, this.hotItemTopPadding, this.hotItemSidePadding, this.hotItemTopPadding);
                rowLayout.addView(label, itemParams);
                label.setLayoutParams(labelParams);
                currentRowWidth = labelWidth + this.hotItemSidePadding * 2 + this.hotItemRightMargin;
            }
            else
            {   // add item margin
                currentRowWidth += this.hotItemRightMargin;
            }
        }
    }
	
	/**
	 * Compares the Integer tag of each tab with the new position, so selection works on position
	 * values, not list indexes. The selected tab gets white text with a dark shadow, and every
	 * other tab gets the normal tab color and no shadow.
	 */
	private void selectTab(int position) {
        // change tab selection
        this.currentTab = position;
        
        // update tab style
        for (Iterator tabIterator = this.tabViews.values().iterator();
             tabIterator.hasNext();)
        {
            View tab = (View)tabIterator.next();
            if (((Integer)tab.getTag()).intValue() == this.currentTab)
            {
                tab.setSelected(true);
                ((Button)tab).setTextColor(this.getResources().getColor(R.color.white));
                ((Button)tab).setShadowLayer(1, 0, -1, 0xFF475970);
            }
            else
            {
                tab.setSelected(false);
                ((Button)tab).setTextColor(this.getResources().getColor(R.color.search_font_tab));
                ((Button)tab).setShadowLayer(0, 0, 0, 0xFFFFFFFF);
            }
        }
    }
	
	/**
	 * Static entry for callers that only hold the activity; it selects the tab whose tag equals
	 * position.
	 */
	static void changeTab(SearchActivity activity, int position)
    {
        activity.selectTab(position);
    }
	
	/**
	 * Reloads the keyword list for parent and lays it out again. An empty result replaces
	 * hotKeywords but leaves the previous labels on screen, because layout only runs for a
	 * non-empty list.
	 */
	static void loadHotKeywords(SearchActivity activity, int parent)
    {
        activity.hotKeywords = SearchShortcutDao.getTitlesByParent(parent);
        if (activity.hotKeywords.size() > 0)
        {
            activity.layoutHotKeywords();
        }
    }
	
	/**
	 * Empty or null text is ignored and the screen stays open. Otherwise the static SearchBar
	 * fields record that a search was submitted and from which tab. The text goes back to the
	 * caller under the "keywords" extra with RESULT_OK.
	 */
	public final void submitKeyword(String keywords) {
        if (!TextUtils.isEmpty(keywords))
        {
            SearchBar.submitted = true;
        	SearchBar.lastTab = this.currentTab;
        	Intent intent = new Intent();
        	intent.putExtra("keywords", keywords);
        	this.setResult(Activity.RESULT_OK, intent);
        	finish();
        }
    }
	
	@Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        searchBar.onConfigurationChanged(newConfig);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

        this.setContentView(R.layout.search);

        this.tabContainer = (LinearLayout)this.findViewById(R.id.search_tab_container);
        this.hotContainer = (LinearLayout)this.findViewById(R.id.search_hot_container);
        this.searchBar = (SearchBar)this.findViewById(R.id.search_bar);        
        
        
        
        // With zero tabs the tab row is hidden entirely; otherwise it is made visible and filled.
        this.tabs = SearchShortcutDao.getTopSites();

        if (this.tabs.size() > 0)
        {
            if (!this.tabContainer.isShown())
            {
                this.tabContainer.setVisibility(View.VISIBLE);
            }

            // resize
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            this.tabSideMargin = (int)(this.tabSideMargin * metrics.density);
            this.tabTopMargin = (int)(this.tabTopMargin * metrics.density);
            this.tabTextPadding = (int)(this.tabTextPadding * metrics.density);
            
            // layout
            ArrayList tabs = this.tabs;
            int currentTabIndex = this.currentTab;
            if (tabs != null)
            {
                this.currentTab = currentTabIndex;
                int height = DisplayUtil.toPixels(36.0F);
                int count = tabs.size();
                int textLeftPadding = 0;
                int textRightPadding = 0;
                
                this.tabContainer.removeAllViews();
                
                // create tabs
                for (int index = 0; index < count; index++)
                {
                    Button tabView = new Button(this);
                    
                    TitledPosition titledPosition = (TitledPosition)tabs.get(index);
                    tabView.setTextAppearance(this, R.style.NsTextAppearance_Medium);
                    tabView.setText(titledPosition.title);
                    // Margins depend on place. The first tab gets tabSideMargin on its left, the
                    // last gets tabTextPadding left and tabSideMargin right, and middle tabs get
                    // tabTextPadding left. With a single tab the first-tab branch wins, so that
                    // tab has no right margin. At density 2.0 these are 14 and 26 pixels.
                    if (index == 0)
                    {
                        textLeftPadding = this.tabSideMargin;
                        textRightPadding = 0;
                    }
                    else if (index == count - 1)
                    {
                        textLeftPadding = this.tabTextPadding;
                        textRightPadding = this.tabSideMargin;
                    }
                    else
                    {
                        textLeftPadding = this.tabTextPadding;
                        textRightPadding = 0;
                    }
                    tabView.setBackgroundResource(R.drawable.search_tab_bg);
                    // Only the first tab is pre-styled as selected here; selectTab below restyles
                    // every tab from currentTab anyway.
                    if (index == 0)
                    {
                        tabView.setTextColor(this.getResources().getColor(R.color.white));
                        tabView.setShadowLayer(1, 0, -1, 0xFF475970);
                    }
                    else
                    {
                        tabView.setTextColor(this.getResources().getColor(R.color.search_font_tab));
                    }
                    tabView.setPadding(0, 0, 0, 0);
                    
                    // Zero width with weight 1 gives every tab an equal share of the row width.
                    LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(0, height);
                    buttonLayout.weight = 1.0f;
                    buttonLayout.leftMargin = textLeftPadding;
                    buttonLayout.rightMargin = textRightPadding;
                    buttonLayout.topMargin = this.tabTopMargin;
                    buttonLayout.bottomMargin = 0;
                    this.tabContainer.addView(tabView, buttonLayout);
                    // The tag is the position value that selectTab compares against currentTab.
                    tabView.setTag(titledPosition.position);
                    tabView.setOnClickListener(this.tabClickListener);
                    
                    this.tabViews.put(titledPosition.position, tabView);
                }
                
                // update current selection
                selectTab(currentTabIndex);
            }
        }
        else
        {
            this.tabContainer.setVisibility(View.GONE);
        }
        
        // Top-level keywords use parent 0. The keyword sizes are scaled even when the list is
        // empty, so later loadHotKeywords calls lay out in pixels.
        this.hotKeywords = SearchShortcutDao.getTitlesByParent(0);
        // resize
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        this.hotRowBottomMargin = (int)(this.hotRowBottomMargin * metrics.density);
        this.hotItemRightMargin = (int)(this.hotItemRightMargin * metrics.density);
        this.hotRowSideMargin = (int)(this.hotRowSideMargin * metrics.density);
        this.hotItemSidePadding = (int)(this.hotItemSidePadding * metrics.density);
        this.hotItemTopPadding = (int)(this.hotItemTopPadding * metrics.density);
        this.tabHeight = (int)(this.tabHeight * metrics.density);
        if (this.hotKeywords.size() > 0)
        {
            this.layoutHotKeywords();            
        }
        
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	



}
