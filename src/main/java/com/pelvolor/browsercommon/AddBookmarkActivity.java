/*
 * Builds a flat, depth-first list of bookmark folders, preselects the folder of an edited
 * bookmark, and on OK saves the entered bookmark. The save packs the title, address, icon URL and
 * chosen folder id into a handler message, then posts it as a BookmarkSaveRunnable before the
 * screen finishes. The folder fields are package-visible, and the folder list's adapter and click
 * listener are both given this activity.
 */
package com.pelvolor.browsercommon;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.bookmark.BookmarkFolderDao;
import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.provider.DatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.util.CursorUtils;

import java.util.ArrayList;

/**
 * Adds a bookmark (extras url, title, touch_icon_url) or edits one (extra "bookmark", a bundle
 * with title and url): title, address and folder are chosen here and saved on OK.
 */
public class AddBookmarkActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The save message is obtained from this handler, and the save itself is posted to it.
	 */
	final Handler handler = new AddBookmarkHandler(this);
	String defaultIconUrl;
	// the address of the bookmark being edited, null when adding
	String editedUrl;
	/**
	 * The folder list in display order. Index 0 is always the bookmarks root, because onCreate
	 * adds it before loading any folder, and selectedFolderPosition indexes into this list.
	 */
	ArrayList folderList = new ArrayList();
	/**
	 * Stays 0, the root, unless the edited bookmark's folder is found.
	 */
	int selectedFolderPosition;
	private EditText titleEdit;
	private EditText urlEdit;

	// Adds the folders under parent, each followed by its own subfolders.
	private void loadFolders(SQLiteDatabaseProxy db, int parent) {
		// Child folders come highest folderorder first, then by name.
		Cursor cursor = db.query("folder", BookmarkFolderDao.FOLDER_COLUMNS,
				"parent=? ORDER BY folderorder DESC, name", new String[]{String.valueOf(parent)});
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			int id = cursor.getInt(cursor.getColumnIndex("folderid"));
			// Each folder is added before its children, so subfolders directly follow their
			// parent, for example root, A, A's child, B. The last argument is false only for
			// folder id 1.
			folderList.add(new FaviconCache(id, cursor.getString(cursor.getColumnIndex("name")),
					cursor.getInt(cursor.getColumnIndex("level")), id != 1));
			loadFolders(db, id);
		}
		// Closed only after every subfolder has been read, so during the walk one cursor is open
		// per depth.
		CursorUtils.closeCursor(cursor);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_bookmark);
		titleEdit = (EditText) findViewById(R.id.bookmark_title);
		urlEdit = (EditText) findViewById(R.id.bookmark_url);
		Intent intent = getIntent();
		Bundle bookmark = intent.getBundleExtra("bookmark");
		// An edit bundle takes precedence over the plain extras, and either one fills the title
		// and address fields.
		Bundle data = bookmark != null ? bookmark : intent.getExtras();
		if (data != null) {
			titleEdit.setText(data.getString("title"));
			urlEdit.setText(data.getString("url"));
			defaultIconUrl = data.getString("touch_icon_url");
		}

		// the root of the bookmarks first, then the folder tree
		folderList.add(new FaviconCache(0, getString(R.string.bookmarks), 0, true));
		// Parent 0 is the root, so this loads the top-level folders and everything beneath them.
		loadFolders(DatabaseHelper.getInstance(this).getDatabase(), 0);
		if (bookmark != null) {
			editedUrl = bookmark.getString("url");
			Cursor cursor = BookmarkHistory.getHistoryForUrl(editedUrl);
			for (int i = 0; i < folderList.size(); i++) {
				// Column 9 of the first history row is compared with each folder's id. The last
				// match wins, and an empty cursor leaves the root selected.
				if (cursor.moveToFirst() && ((FaviconCache) folderList.get(i)).id == cursor.getInt(9)) {
					selectedFolderPosition = i;
				}
			}
			CursorUtils.closeCursor(cursor);
		}

		ListView folders = (ListView) findViewById(R.id.folder_list);
		folders.setAdapter(new FolderAdapter(this, this));
		folders.setOnItemClickListener(new FolderSelectListener(this));
		findViewById(R.id.ok).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	// OK saves through BookmarkSaveRunnable; both buttons close the screen.
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok) {
			Message message = handler.obtainMessage(100);
			Bundle data = message.getData();
			data.putString("title", titleEdit.getText().toString());
			data.putString("url", urlEdit.getText().toString());
			data.putString("touch_icon_url", defaultIconUrl);
			// The folder's id, not its list position, is what the save receives.
			data.putInt("parent", ((FaviconCache) folderList.get(selectedFolderPosition)).id);
			// The save runs later on the handler, so the finish() call below does not wait for it.
			handler.post(new BookmarkSaveRunnable(this, message));
		}
		finish();
	}
}
