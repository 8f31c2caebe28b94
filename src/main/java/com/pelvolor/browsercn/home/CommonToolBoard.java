/*
 * Builds the common-tools board: a grid of tools and one rotating hot link line. The constructor
 * inflates the layout and reads hot links of one type from QuickAccessManager. When any exist, it
 * shows the first title and wires a click listener that opens the link at index. showNextItem
 * attaches the shared CommonToolAdapter the first time it runs and advances index on every call.
 * clearAdapter detaches the grid from that shared adapter.
 */
package com.pelvolor.browsercn.home;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.bookmark.HotLink;
import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.util.Logger;

import java.util.ArrayList;

public final class CommonToolBoard extends LinearLayout{
	
	private GridView gridView;// 用户的界面
	private LayoutInflater inflater;
	private TextView hotlinkText;
	private LinearLayout hotlinkGroup;
	
	/**
	 * Hot links shown one at a time. When this is null or empty, the hot link line keeps the
	 * visibility the layout gives it.
	 */
	ArrayList items;
	BrowserActivity activity;
	
	/**
	 * Index into items of the title now shown; the click listener reads it to pick the url to
	 * open.
	 */
	int index = 0;
	
	public CommonToolBoard(BrowserActivity activity) {
		super(activity);
		Logger.debug("CommonToolBoard","CommonToolBoard constructor enter ");
		this.activity = activity;
		
		inflater = LayoutInflater.from(activity);
		inflater.inflate(R.layout.commontool_board, this);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		setBackgroundResource(R.color.home_board_background);
		setOrientation(LinearLayout.VERTICAL);
		gridView = (GridView) findViewById(R.id.commontool_item_container);
		// A transparent selector hides the grid's highlight on touch.
		gridView.setSelector(new ColorDrawable(0));
		hotlinkGroup = (LinearLayout)findViewById(R.id.plugins_hotlink_group);
		hotlinkText = (TextView)findViewById(R.id.plugins_hotlink);
		items = QuickAccessManager.getLinksOfType(this.activity,1006);
		gridView.setVerticalFadingEdgeEnabled(false);
		// Only a non-empty list shows the first title and gets a click listener, so the listener
		// never reads an empty list.
		if(items!=null&&items.size()>0){
			HotLink item = (HotLink) items.get(index);
			hotlinkText.setText(item.title);
			hotlinkGroup.setVisibility(View.VISIBLE);
			hotlinkText.setVisibility(View.VISIBLE);
			hotlinkText.setOnClickListener(new CommonToolClickListener(this));
		}
		gridView.setOnItemClickListener(new CommonToolItemClickListener(this));
		Logger.debug("CommonToolBoard","CommonToolBoard constructor  exit");
	}
	
	@Override
    protected final boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return true;
    }
    
	public final void showNextItem() {
		if(gridView.getAdapter()==null){
			// The adapter is attached on first show, not in the constructor, so building the board
			// does not build the singleton adapter.
			gridView.setAdapter(CommonToolAdapter.getInstance());
		}
		if(items!=null&&items.size()>0){
			// Wraps around: with three items, index goes 0, 1, 2, then back to 0.
			if(index<items.size()-1){
				index += 1;
			}else{
				index = 0;
			}
			HotLink item = (HotLink) items.get(index);
			hotlinkText.setText(item.title);
		}
    }
	public final void clearAdapter(){
		// Safe to call before the adapter was ever attached; then nothing changes.
		if(gridView!=null&&gridView.getAdapter()!=null){
			gridView.setAdapter(null);
		}
	}
}
