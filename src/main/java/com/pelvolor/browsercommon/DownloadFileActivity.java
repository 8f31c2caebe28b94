/*
 * Shows the download table through one cursor, kept open from onCreate to onDestroy. The adapter
 * and the click handler share that cursor, so a list position is also a cursor row.
 */
package com.pelvolor.browsercommon;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.download.DownloadProvider;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.HeaderBar;

import java.io.File;

/**
 * The download list: each queued download, newest first, with its name and its state or progress;
 * a finished one opens in the app that views its type. The header's right button opens the file
 * manager on the download folder.
 */
public class DownloadFileActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Indices used elsewhere: 1 is the name shown, 2 the status, 3 and 4 the byte counts, 5 the
	 * file path and 6 the MIME type.
	 */
	static final String[] COLUMNS = new String[] { "_id", "hint", "status", "current_bytes",
			"total_bytes", "_data", "mimetype" };

	private Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_list);
		HeaderBar headerBar = (HeaderBar) findViewById(R.id.header_bar);
		headerBar.setLeftClickListener(this);
		headerBar.setRightClickListener(this);
		// Ordered by _id, highest first.
		cursor = getContentResolver().query(DownloadProvider.contentUri, COLUMNS, null, null, "_id DESC");
		ListView list = (ListView) findViewById(R.id.list);
		list.setEmptyView(findViewById(android.R.id.empty));
		list.setAdapter(new DownloadListAdapter(this, cursor));
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cursor.close();
	}

	@Override
	public void onClick(View view) {
		// The right header button opens the file manager; the left one, and any other view, closes
		// the screen.
		if (view.getId() == R.id.btn_right) {
			startActivity(new Intent(this, FileActivity.class));
		} else {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A list position is also a cursor row, because the adapter wraps this same cursor.
		cursor.moveToPosition(position);
		// Only finished downloads open; a click on a pending or failed row does nothing.
		if (cursor.getInt(2) != DownloadProvider.STATUS_SUCCESS) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The file's path becomes a file URI, typed with the stored MIME type.
		intent.setDataAndType(Uri.fromFile(new File(cursor.getString(5))), cursor.getString(6));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToastById(R.string.fm_errmsg_open);
		}
	}
}
