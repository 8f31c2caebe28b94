/*
 * Backs the file manager's list with two parallel lists of names and paths, which must stay the
 * same length and order. updateItems swaps both lists, release empties them through ListUtil, and
 * getView chooses each row's icon from its position, name and path.
 */
package com.pelvolor.browsercommon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.util.ListUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The file manager's rows: names and paths are parallel lists. A path ending with "/" is a
 * folder; the up row carries the activity's upLabel.
 */
final class FileListAdapter extends BaseAdapter {
	private final FileActivity activity;
	private ArrayList names;
	private ArrayList paths;

	FileListAdapter(FileActivity activity, ArrayList names, ArrayList paths) {
		this.activity = activity;
		this.names = names;
		this.paths = paths;
	}

	/**
	 * Only the references are swapped and no redraw is triggered here, so the caller must notify
	 * the list itself.
	 */
	final void updateItems(ArrayList names, ArrayList paths) {
		this.names = names;
		this.paths = paths;
	}

	final void release() {
		ListUtil.clear(names);
		ListUtil.clear(paths);
	}

	@Override
	public int getCount() {
		// A null names list shows as zero rows.
		return names == null ? 0 : names.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is also the id, so ids change whenever the lists are replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so both the icon and the name are set again below to clear
		// anything left from its previous item.
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.file_item, parent, false);
		String name = (String) names.get(position);
		String path = (String) paths.get(position);
		ImageView icon = (ImageView) view.findViewById(R.id.file_icon);
		// A row counts as the up row only when it is first and carries upLabel, so a row further
		// down with that name keeps a folder or file icon.
		if (position == 0 && name.equals(activity.upLabel)) {
			icon.setImageResource(R.drawable.filemgr_ic_upfolder);
		} else if (path.endsWith("/")) {
			icon.setImageResource(R.drawable.filemgr_ic_folder);
		} else {
			icon.setImageDrawable(activity.getFileIcon(new File(path)));
		}
		((TextView) view.findViewById(R.id.file_name)).setText(name);
		return view;
	}
}
