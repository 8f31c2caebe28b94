/*
 * Builds the web-app board: a grid of links read from a QuickAccessManager cursor, a rotating hot
 * link line and an optional reminder. The cursor listener requeries when link data changes, and
 * release unregisters it and closes the cursor. Edit mode is kept in the static shown flag.
 * setFinishShown adds a finish bar to the activity's toolbar area and disables the toolbar.
 * hideFinish removes the bar and re-enables the toolbar through a posted runnable, and both
 * methods push the flag into the adapter.
 */
package com.pelvolor.browsercn.home;

import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.BrowserActivity;
import com.pelvolor.browsercommon.bookmark.Callback;
import com.pelvolor.browsercommon.bookmark.HotLink;
import com.pelvolor.browsercommon.bookmark.QuickAccessManager;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.ui.ToolBar;
import com.pelvolor.browsercommon.util.CursorUtils;

import java.util.ArrayList;

/**应用板块
 */
public final class WebAppBoard extends LinearLayout{
	
	private GridView gridView;
	private LayoutInflater inflater;
	WebAppAdapter adapter;
	private TextView hotlinkText;
	private LinearLayout hotlinkGroup;
	private Handler handler = new Handler();
	/**
	 * Static, so edit mode is shared by every WebAppBoard instance and outlives any one board. The
	 * constructor passes its current value to the new adapter.
	 */
	private static boolean shown = false;
	
	ArrayList items;
	/**
	 * Current cursor behind the adapter. WebAppCursorListener replaces it on each data change, and
	 * release sets it to null.
	 */
	Cursor cursor;
	BrowserActivity activity;
	LinearLayout remindGroup;
	private ImageView remindClose;
	
	/**
	 * Index into items of the hot link shown; the hotlink click listener reads it.
	 */
	int index = 0;

	private View finishView;
	private Animation enterAnim;
	private Animation exitAnim;
	
	/**
	 * Kept in a field so the same object can be passed to removeListener in release.
	 */
	private Callback cursorListener = new WebAppCursorListener(this);
	
	public WebAppBoard(BrowserActivity activity) {
		super(activity);
		this.activity = activity;
		
		inflater = LayoutInflater.from(activity);
		inflater.inflate(R.layout.web_application, this);
		
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		setBackgroundResource(R.color.home_board_background);
		setOrientation(LinearLayout.VERTICAL);
		
		gridView = (GridView)findViewById(R.id.application_gridview);
		gridView.setSelector(new ColorDrawable(0));
		hotlinkText = (TextView)findViewById(R.id.webapp_hotlink);
		hotlinkGroup = (LinearLayout)findViewById(R.id.webapp_hotlink_group);
		remindGroup = (LinearLayout)findViewById(R.id.webapp_remind_group);
		remindClose = (ImageView)findViewById(R.id.webapp_remind_close);

		// Loads links of one type sorted by position. WebAppCursorListener repeats this query, so
		// the two must stay the same.
		cursor = QuickAccessManager.queryLinks(activity,QuickAccessManager.columns,"type==?",new String[]{String.valueOf(1003)},"position");
		// Registered right after the query, so every later data change requeries and swaps the
		// cursor.
		QuickAccessManager.addListener(cursorListener);
		// The title column maps to the grid item's text view, and shown starts the adapter in the
		// current edit mode.
		adapter = new WebAppAdapter(this.activity, cursor, new String[]{"title"}, new int[]{R.id.application_textview},shown);
		items = QuickAccessManager.getLinksOfType(this.activity,1005);
		// While the reminder is on, the hot link line stays hidden. Closing the reminder or
		// entering edit mode calls updateHotlink to show it.
		if(BrowserSettings.getInstance().isWebAppRemind()){
			remindGroup.setVisibility(View.VISIBLE);
			remindClose.setOnClickListener(new WebAppRemindCloseListener(this));
			hotlinkGroup.setVisibility(View.GONE);
			hotlinkText.setVisibility(View.GONE);
		}else{
			updateHotlink();
		}
		
		
		enterAnim = AnimationUtils.loadAnimation(this.activity, R.anim.webapp_finish_enter);
		exitAnim = AnimationUtils.loadAnimation(this.activity, R.anim.webapp_finish_exit);
		// The finish bar is inflated without a parent because it is added to the toolbar area only
		// while edit mode is on.
		finishView = LayoutInflater.from(activity).inflate(R.layout.web_application_finish, null);
		Button btnFinish = (Button) finishView.findViewById(R.id.btn_finish);
		btnFinish.setOnClickListener(new WebAppFinishClickListener(this));
	}
	
	/**
	 * Shows the title at index and wires its click. With no items it does nothing, so the hot link
	 * line keeps the visibility it had.
	 */
	final void updateHotlink(){
		if(items.size()>0){
			HotLink item = (HotLink) items.get(index);
			hotlinkText.setText(item.title);
			hotlinkGroup.setVisibility(View.VISIBLE);
			hotlinkText.setVisibility(View.VISIBLE);
			hotlinkText.setOnClickListener(new WebAppHotlinkClickListener(this));
		}
	}
	
	private void refreshAdapter() {
		// Pushes the static shown flag into the adapter.
		adapter.setEditMode(shown);
	}
	
	@Override
    protected final boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect){
        return true;
    }
	
	public final void hideFinish() {
		// Acts only while in edit mode, so extra calls do nothing. The exit animation starts
		// before the view is removed from the toolbar area.
		if(shown){
			shown = false;
			finishView.startAnimation(exitAnim);
			activity.removeToolbarView(finishView);
			refreshAdapter();
			// Re-enabling the toolbar is posted, so it runs after the current message finishes.
			handler.post(new EnableMenuRunnable(this));
		}
	}
	
	public final void setFinishShown(boolean enabled){
		// true enters edit mode only if it is off; false does the same as hideFinish.
		if(enabled){
			if(!shown){
				shown = true;
				// The toolbar stays disabled while the finish bar shows, and hideFinish turns it
				// back on.
				ToolBar.getInstance().setEnabled(false);
				activity.addToolbarView(finishView);
				finishView.startAnimation(enterAnim);
				refreshAdapter();
				// Entering edit mode counts as seeing the reminder: it is turned off in settings,
				// hidden and replaced by the hot link.
				if(BrowserSettings.getInstance().isWebAppRemind()){
					BrowserSettings.getInstance().dismissWebAppRemind();
					remindGroup.setVisibility(View.GONE);
					remindGroup.setOnClickListener(null);
					updateHotlink();
				}
			}
		} else {
			hideFinish();
		}
	}
	
	public final void showNextHotlink() {
		// The adapter is attached on first show, not in the constructor.
		if(gridView.getAdapter()==null){
			gridView.setAdapter(adapter);
		}
		if(items.size()>0){
			// Wraps around: with two items, index goes 0, 1, then back to 0.
			if(index<items.size()-1){
				index += 1;
			}else{
				index = 0;
			}
			HotLink item = (HotLink) items.get(index);
			hotlinkText.setText(item.title);
		}
	}
	/**释放数据
	 */
	public final void release(){
		// The listener is removed first so no later data change requeries after the cursor is
		// closed.
		QuickAccessManager.removeListener(cursorListener);
		CursorUtils.close(cursor);
		cursor = null;
	}
}
