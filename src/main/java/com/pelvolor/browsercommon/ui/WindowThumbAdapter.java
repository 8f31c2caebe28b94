/*
 * Backs the window manager grid: one cell per open tab plus one empty cell for adding a tab,
 * capped at 8 cells. Thumbnails come from a ThumbLoadTask started by loadThumbs, which replaces
 * the thumbs array when it completes. getView picks a layout by getItemViewType and attaches
 * listeners that post switch, close and new-tab runnables to the toolbar handler. clearThumbs
 * drops the bitmaps, cancels any load and releases the inflater, so getView must not run
 * afterwards.
 */
package com.pelvolor.browsercommon.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.TabView;
import com.pelvolor.browsercommon.util.Logger;

final class WindowThumbAdapter extends BaseAdapter {

	Bitmap defaultThumb;
	/**
	 * Indexed by tab position with 8 slots; a null entry means no screenshot is loaded. The whole
	 * array is null after clearThumbs.
	 */
	Bitmap[] thumbs;
	LayoutInflater inflater;
	/**
	 * The pending or running load. The task resets this to null when it finishes or is cancelled,
	 * which lets loadThumbs start a new one.
	 */
	ThumbLoadTask loadTask;
	final ToolBar toolBar;

	/**
	 * The toolbar's static activity and the current overlay are read here, so both must exist
	 * before the adapter is built.
	 */
	WindowThumbAdapter(ToolBar toolBar) {
		this.toolBar = toolBar;
		inflater = LayoutInflater.from(ToolBar.activity);
		thumbs = new Bitmap[8];
		defaultThumb = OverlayView.getCurrent().captureBitmap();
	}

	/**
	 * Cancelling with interruption stops the background loop at its next isCancelled check.
	 * Nulling loadTask here as well as in onCancelled lets a later loadThumbs create a fresh task.
	 */
	public final void clearThumbs() {
		defaultThumb = null;
		thumbs = null;
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		inflater = null;
	}

	/**
	 * Creates a task only when none exists, and executes it only while it is PENDING, because an
	 * AsyncTask may execute only once. A call made while a load is running starts nothing new.
	 */
	public final void loadThumbs() {
		if (loadTask == null) {
			loadTask = new ThumbLoadTask(this);
		}
		if (loadTask != null && loadTask.getStatus().equals(AsyncTask.Status.PENDING)) {
			loadTask.execute(new Void[0]);
		}
	}
	
	/**
	 * Adds one cell for the new-tab slot while fewer than 8 tabs exist. For example, 3 tabs give 4
	 * cells, while 8 or more tabs give exactly 8 with no empty slot.
	 */
	@Override
	public final int getCount() {
		if (TabControl.getInstance().getTabCount() < 8) {
			return TabControl.getInstance().getTabCount() + 1;
		}
		return 8;
	}

	@Override
	public final Object getItem(int position) {
		return TabControl.getInstance().getTab(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * Type 1 is a tab with a loaded thumbnail, type 2 a tab without one, and type 0 the empty
	 * new-tab cell. With 2 tabs and only thumbs[0] loaded, positions 0, 1 and 2 give types 1, 2
	 * and 0. The getCount check comes before indexing, and getCount never exceeds 8, so
	 * thumbs[position] stays inside the 8 slots.
	 */
	@Override
	public final int getItemViewType(int position) {
		int type = 2;
		if (thumbs == null || position >= getCount()
				|| thumbs[position] == null) {
			if (position >= TabControl.getInstance().getTabCount()) {
				type = 0;//empty layout
			}
		} else {
			type = 1;
		}
		
		return type;
	}

	/**
	 * When no view is recycled, inflates window_thumb for types 1 and 2 or window_thumb_empty for
	 * type 0, then binds the cell. A recycled view is reused as it is; this relies on
	 * getViewTypeCount so the grid hands back only views of the same type.
	 */
	@Override
	public final View getView(final int position, View view, ViewGroup parent) {
		Logger.debug("ToolBar", "getView: posistion=" + position + "tab.count = "
				+ TabControl.getInstance().getTabCount());
		int viewType = getItemViewType(position);
		if (view == null){
			if(1 == viewType || 2 == viewType){
				view = inflater.inflate(R.layout.window_thumb, null);
			}else if(viewType == 0){
				view = inflater.inflate(R.layout.window_thumb_empty, null);
			}
		}
		
		TabView tab = TabControl.getInstance().getTab(position);
		
		// Tab cells highlight the current tab. Each cell gets fresh close, thumbnail and label
		// listeners for this position, because a recycled view may still hold listeners for
		// another position.
		if ((1 == viewType || 2 == viewType) && tab != null) {
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.wm_bg_color_ll);
			if(position == TabControl.getInstance().getCurrentIndex()){
				layout.setSelected(true);
			}else{
				layout.setSelected(false);
			}
			
			// close button
			ImageButton closeButton = (ImageButton) view.findViewById(R.id.ib_close);
			closeButton.setOnClickListener(new ThumbCloseClickListener(this, position));

			Bitmap bitmap = this.thumbs[position];
			ImageView thumbImage = (ImageView) view
					.findViewById(R.id.iv_thumb);

			// A missing or recycled bitmap is only logged, so the image view keeps whatever image
			// it already had.
			if (bitmap == null || bitmap.isRecycled()) {
				
				Logger.debug("ToolBar", "WindowThumbAdapter index="+position+" get thumb failed");
			} else{
				Logger.debug("ToolBar", "WindowThumbAdapter index="+position+" get thumb ok");
				thumbImage.setImageBitmap(bitmap);

			}
			thumbImage.setOnClickListener(new ThumbClickListener(this, position));

			TextView textView = (TextView) view.findViewById(R.id.tv_label);
				// The label shows the tab's initial URL.
				String title = tab.getInitialUrl();
				textView.setText(title);
				Logger.debug("ToolBar", "WindowThumbAdapter title=" + title);
			textView.setOnClickListener(new LabelClickListener(this, position));
		}else if(viewType == 0){
			FrameLayout fl = (FrameLayout)view.findViewById(R.id.wm_ic_framelayout);
			Logger.debug("ToolBar", "==================== width = " + fl.getHeight());
			fl.setOnClickListener(new NewTabClickListener(this, position));
		}
		// Marking the whole cell clickable keeps taps from reaching the grid's own item click
		// handling, so only the inner views' listeners act.
		view.setClickable(true);

		return view;
	}
	

		
	/**
	 * There are three layouts: the empty cell, a cell with a thumbnail and a cell without one.
	 * Types 0 to 2 from getItemViewType stay below this count, as the grid requires.
	 */
	@Override
	public final int getViewTypeCount() {
		return 3;
	}
}
