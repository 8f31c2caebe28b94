/*
 * List adapter that shows the activity's folderList entries, each cast to FaviconCache, as rows.
 * Each row has a title, a folder or reading-list icon, and a left indent scaled by the entry's
 * nesting level. The count and the rows are read from the activity's list on every call rather
 * than copied, so changes to that list appear on the next layout pass.
 */
package com.pelvolor.browsercommon;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolor.browsercn.R;

final class FolderAdapter extends BaseAdapter {
	final AddBookmarkActivity activity;
	private Context context;
	/**
	 * Green is shown while a row is selected; the transparent drawable below is used in every
	 * other state.
	 */
	private ColorDrawable selectedBackground = new ColorDrawable(0xff649d33);
	private ColorDrawable normalBackground = new ColorDrawable(0x0);
	public FolderAdapter(AddBookmarkActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.activity.folderList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the FaviconCache entry, so code that needs the entry
		// must read folderList.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaviconCache folder = (FaviconCache) this.activity.folderList.get(position);
		// A new row is inflated on every call and convertView is ignored, so no row view is
		// recycled.
		View layout_view = LayoutInflater.from(context).inflate(R.layout.select_folder_item, null);
		StateListDrawable localStateListDrawable = new StateListDrawable();
		// The selected state is added before the empty state set because a StateListDrawable uses
		// the first entry that matches, and an empty set matches every state.
		localStateListDrawable.addState(new int[]{android.R.attr.state_selected}, this.selectedBackground);
		localStateListDrawable.addState(new int[]{}, this.normalBackground);
		layout_view.setBackgroundDrawable(localStateListDrawable);
		TextView localTextView = (TextView) layout_view.findViewById(R.id.select_folder_title);
		localTextView.setText(folder.title);
		localTextView.setTextColor(0xffffffff);
		ImageView localImageView = (ImageView) layout_view.findViewById(R.id.select_folder_image);
		if (folder.isFolder)
			localImageView.setBackgroundResource(R.drawable.filemgr_ic_folder);
		else {
			localImageView.setBackgroundResource(R.drawable.filemgr_ic_readinglist);
		}
		// 按层级缩进
		layout_view.setPadding(folder.level * 25, 5, 0, 5);
		return layout_view;
	}
}
