package com.pelvolor.browsercommon;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;

import com.pelvolor.browsercn.R;

import java.io.File;

/**
 * A folder row (the up row too) opens that folder; an image opens in the image viewer; any other
 * file goes to the app that views its type.
 */
final class FileItemClickListener implements AdapterView.OnItemClickListener {
	final FileActivity activity;

	FileItemClickListener(FileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = (String) activity.paths.get(position);
		File file = new File(path);
		if (file.isDirectory()) {
			activity.loadDirectory(path);
			return;
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				FileActivity.getFileExtension(file.getName()).toLowerCase());
		if (type != null && type.startsWith("image/")) {
			FileActivity.openImageFile(activity, file);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			activity.showToastById(R.string.fm_errmsg_open);
		}
	}
}
