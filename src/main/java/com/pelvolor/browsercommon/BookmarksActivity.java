/*
 * Shows the browser's bookmark folders and reading list from the local database, and lets the user
 * open, pick, share or delete entries, manage folders and build home-screen shortcuts. loadFolder
 * rebuilds the shared items list from the folder and urls tables. The BookmarkAdapter created in
 * onCreate renders that same list, so each reload after startup is followed by
 * notifyDataSetChanged. Click, menu and dialog listeners are each constructed with this activity.
 * Results go back through finishWithResult, which routes them to a hosting BookmarkHistoryActivity
 * when one exists. The launching intent selects normal, pick, shortcut or reading-list mode before
 * the first load.
 */
package com.pelvolor.browsercommon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebIconDatabase;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.bookmark.BookmarkFolderDao;
import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.provider.DatabaseHelper;
import com.pelvolor.browsercommon.provider.SQLiteDatabaseProxy;
import com.pelvolor.browsercommon.reporting.RecordInfoHelper;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.BookmarkEntry;
import com.pelvolor.browsercommon.ui.FooterBar;
import com.pelvolor.browsercommon.ui.ItemListener;
import com.pelvolor.browsercommon.ui.ReadingItemView;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.widget.QuickAction;

import java.util.ArrayList;

public class BookmarksActivity extends BaseActivity {
	private ListView listView;
	EditText folderNameEdit;
	BookmarkAdapter adapter;
	/**
	 * Shared by reference with the adapter built in onCreate. loadFolder clears and refills it in
	 * place, so the adapter shows new rows only after notifyDataSetChanged.
	 */
	ArrayList items = new ArrayList<>();
	QuickAction menu;
	private FooterBar footerBar;
	Dialog addFolderDialog;
	int iconSize;
	/**
	 * Holds the folder currently shown and the title it was loaded with. reloadFolder and
	 * removeItem replay loadFolder with these two values, and the title decides both the up row
	 * and the reading-list branch.
	 */
	int folderId;
	String folderTitle;
	boolean backPressed = false;
    boolean pickMode = false;
    boolean shortcutMode;
	Handler handler = new Handler();
	boolean newWindowDisabled;
	private boolean readingListMode;

	/**
	 * Delivers the result to this activity's own caller or, when it runs inside a parent, to that
	 * parent through setChildResult; the cast requires the parent to be a BookmarkHistoryActivity.
	 * It does not finish, so callers call finish() themselves where needed.
	 */
	private void finishWithResult(int resultCode, Intent data) {
		Activity parent = getParent();
		if (parent == null) {
			setResult(resultCode, data);
		} else {
			BookmarkHistoryActivity p = (BookmarkHistoryActivity)parent;
			p.setChildResult(resultCode, data);
		}
    }
	
	/**
	 * Rebuilds items for one folder without notifying the adapter, which onCreate depends on
	 * because the adapter does not exist yet there. Rows come in this order: an optional up row,
	 * then either reading-list rows or subfolders followed by bookmarks.
	 */
	private void loadFolder(int folderId, String folderTitle) {
		this.folderId = folderId;
		this.folderTitle = folderTitle;
		SQLiteDatabaseProxy db = DatabaseHelper.getInstance(this).getDatabase();
		
		if (db != null) {
			items.clear();
			// Add back arrow
			if (!folderTitle.equals("rootfolder")) {
				// Every title except "rootfolder" gets an up row that points at this folder's
				// parent. Root, loaded as id 0 with "rootfolder", therefore shows none.
				Cursor cursor = db.query("folder", BookmarkFolderDao.FOLDER_COLUMNS, "folderid=?", 
						new String[]{String.valueOf(folderId)});
				if (cursor.moveToFirst()) {
					BookmarkEntry parent = new BookmarkEntry(cursor.getInt(
							cursor.getColumnIndex("parent")), "upfolder");
					items.add(parent);
				}
				CursorUtils.closeCursor(cursor);
			}
				
			// Folder 1 shows the reading list unless it was reached through an up row. For
			// example, an up row whose parent is 1 calls loadFolder(1, "upfolder"), so this test
			// fails and folder 1's subfolders and bookmarks are listed instead, while clicking a
			// folder row with id 1 passes "folder" and lands here.
			if (folderId == 1 && !folderTitle.equals("upfolder")) {
				// The second footer button is disabled here and re-enabled in the other branch, so
				// its state always follows the most recent load.
				footerBar.getSecondButton().setEnabled(false);
				Cursor cursor = db.query("urls", BookmarkHistory.HISTORY_PROJECTION, 
						"parent= ? AND bookmark&2 ORDER BY date DESC",
						new String[]{String.valueOf(1)});
				if (cursor != null) {
					for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
						// These are positional indexes into BookmarkHistory.HISTORY_PROJECTION,
						// unlike the name lookups below, so reordering that projection changes
						// which columns are read here.
						BookmarkEntry entry = new BookmarkEntry(cursor.getInt(9),
								cursor.getString(5), cursor.getString(1), 
								cursor.getLong(3), "readinglist");
						items.add(entry);
					}
				}
				CursorUtils.closeCursor(cursor);
			} else {
				footerBar.getSecondButton().setEnabled(true);
				// Subfolders come first, ordered by folderorder descending and then by name,
				// followed by the folder's bookmarks sorted by title.
				Cursor cursor = db.query("folder", BookmarkFolderDao.FOLDER_COLUMNS,
						"parent=? ORDER BY folderorder DESC, name",
								new String[]{String.valueOf(folderId)});
				if (cursor != null) {
					 for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
						int folder = cursor.getInt(cursor.getColumnIndex("folderid"));
			            String name = cursor.getString(cursor.getColumnIndex("name"));
			            int editable = cursor.getInt(cursor.getColumnIndex("editable"));
			            int parent = cursor.getInt(cursor.getColumnIndex("parent"));
			            int level = cursor.getInt(cursor.getColumnIndex("level"));
			            BookmarkEntry entry = new BookmarkEntry(folder, name, editable, 
			            		parent, level, "folder");
			            items.add(entry);
					}
				}
				
				// A row is listed only if bit 2 of its bookmark column is set, both here and in
				// the reading-list query.
				Cursor urlCursor = db.query("urls", BookmarkHistory.HISTORY_PROJECTION, 
						"parent=? AND bookmark&2 ORDER BY title ASC", new String[]{String.valueOf(folderId)});
				if (urlCursor != null) {
					for (urlCursor.moveToFirst(); !urlCursor.isAfterLast(); urlCursor.moveToNext()) {
						BookmarkEntry entry = new BookmarkEntry(urlCursor.getString(
								urlCursor.getColumnIndex("title")),
								urlCursor.getString(urlCursor.getColumnIndex("url")), 
								urlCursor.getBlob(urlCursor.getColumnIndex("touch_icon")), 
								urlCursor.getBlob(urlCursor.getColumnIndex("favicon")),
								"bookmark");
						items.add(entry);
					}
				}
				
				// Here cursor is the subfolder cursor, and both cursors are closed only after both
				// loops have finished.
				CursorUtils.closeCursor(cursor);
				CursorUtils.closeCursor(urlCursor);
			}
		}
	}
	
	private SyncTaskListener syncListener = new BookmarkSyncListener(this);

	private ItemListener iconCallback = new IconUpdateListener(this);
	
	WebIconDatabase.IconListener iconListener;

	private AdapterView.OnItemLongClickListener longClickListener = new BookmarkLongClickListener(this);

	/**
	 * The folder id goes to DeleteFolderListener, which is attached only to the OK button; Cancel
	 * just dismisses the dialog.
	 */
	void showDeleteFolderDialog(int id) {
		new AlertDialog.Builder(this).setTitle(R.string.delete_bookmark).setMessage(R.string.bookmark_delete_folder)
				.setPositiveButton(R.string.ok, new DeleteFolderListener(this, id)).setNegativeButton(R.string.cancel, null)
				.create().show();
	}

	void setOkResult(Intent intent) {
		finishWithResult(Activity.RESULT_OK, intent);
	}

	/**
	 * Builds the long-press menu for one row. When the launching intent set disable_new_window,
	 * the new-window entry is left out and the menu has two entries instead of three.
	 */
	void addMenuActions(QuickAction quickAction, int position) {
		if (!newWindowDisabled) {
			quickAction.addItem(R.drawable.qa_ic_newwindow, R.string.open_in_new_window,
					new OpenNewWindowListener(this, quickAction, position));
		}
		quickAction.addItem(R.drawable.qa_ic_share, R.string.contextmenu_sharelink,
				new ShareClickListener(this, quickAction, position));
		quickAction.addItem(R.drawable.qa_ic_delete, R.string.remove,
				new RemoveClickListener(this, quickAction, position));
	}

	// Rejects characters that are not allowed in file names
	static boolean isValidFolderName(String name) {
		// An empty name passes this check, and a null name throws because contains is called on
		// it.
		return !name.contains("\\") && !name.contains("/") && !name.contains(":") && !name.contains("*")
				&& !name.contains("?") && !name.contains("\"") && !name.contains("<") && !name.contains(">")
				&& !name.contains("|");
	}
	
	/**
	 * An empty or null title selects add mode: the box is prefilled with the default new-folder
	 * name and FolderSaveListener gets add=true. Otherwise the existing title is prefilled for
	 * renaming folder id.
	 */
	final void showFolderDialog(final int id, String title) {
		boolean add = TextUtils.isEmpty(title);
		if (add) {
			title = getResources().getString(R.string.bookmark_new_folder);
		}

		String dlgTitle = add ?
				getResources().getString(R.string.bookmark_add_folder) :
					getResources().getString(R.string.bookmark_editor_folder);

        View layout = LayoutInflater.from(this).inflate(R.layout.dlg_add_folder, null);
        folderNameEdit = (EditText) layout.findViewById(android.R.id.edit); 
        // The watcher is attached before setText, so it also sees the prefilled title.
        folderNameEdit.addTextChangedListener(folderNameWatcher);
        folderNameEdit.setText(title);
        // With the whole text selected, the first keystroke replaces the default name.
        folderNameEdit.selectAll();

		addFolderDialog = new AlertDialog.Builder(BookmarksActivity.this)
		.setTitle(dlgTitle) 
		.setView(layout)
		.setPositiveButton(R.string.ok, new FolderSaveListener(this, add, id))
		.setNegativeButton(R.string.cancel, null)
		.create();
		addFolderDialog.show();
		// The keyboard request is posted rather than run inline, so it executes after show() has
		// returned.
		handler.post(new ShowKeyboardRunnable(this));
	}
	
	private TextWatcher folderNameWatcher = new BookmarkNameWatcher(this);

	void loadRootFolder() {
		// Root is id 0 loaded with the title "rootfolder", which suppresses the up row.
		loadFolder(0, "rootfolder");
		adapter.notifyDataSetChanged();
	}

	void editBookmark(int position) {
		Intent intent = new Intent(this, AddBookmarkActivity.class);
		// When there is no adapter the extra is null, so AddBookmarkActivity receives no bookmark
		// bundle.
		intent.putExtra("bookmark", adapter == null ? null : adapter.getItemBundle(position));
		startActivity(intent);
	}

	void showFolder(int id, String title) {
		// Unlike reloadFolder, this leaves adapter notification to the caller.
		loadFolder(id, title);
	}

	/**
	 * Returns null when the row has no URL. The icon is chosen in this order: the touch icon, then
	 * the favicon drawn as a badge on the default shortcut image, then that image alone as a
	 * resource.
	 */
	Intent createShortcutIntent(int position) {
		Intent intent = null;
		String url = getItemUrl(position);
		if (url != null) {
			String title = getItemTitle(position);
			Bitmap touchIcon;
			if (adapter == null) {
				touchIcon = null;
			} else {
				touchIcon = adapter.getThumbnail(position);
			}
			intent = new Intent();
			Intent viewIntent = new Intent("com.pelvolor.action.VIEW", Uri.parse(url));
			// id built from the url hash and the intent hash
			viewIntent.putExtra("com.android.browser.application_id",
					Long.toString((long) url.hashCode() << 32 | viewIntent.hashCode()));
			intent.putExtra("android.intent.extra.shortcut.INTENT", viewIntent);
			intent.putExtra("android.intent.extra.shortcut.NAME", title);
			if (touchIcon != null) {
				// The touch icon is scaled with bitmap filtering into a square whose side is the
				// platform app-icon size read in onCreate.
				Bitmap icon = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(icon);
				Rect src = new Rect(0, 0, touchIcon.getWidth(), touchIcon.getHeight());
				Rect dst = new Rect(0, 0, icon.getWidth(), icon.getHeight());
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setFilterBitmap(true);
				canvas.drawBitmap(touchIcon, src, dst, paint);
				// clear everything outside a rounded rectangle
				Path path = new Path();
				// With inverse fill the path covers everything outside the rounded rectangle, so
				// the CLEAR draw below erases only the corners and the 1 px border.
				path.setFillType(Path.FillType.INVERSE_WINDING);
				RectF rect = new RectF(0.0F, 0.0F, icon.getWidth(), icon.getHeight());
				rect.inset(1.0F, 1.0F);
				path.addRoundRect(rect, 8.0F, 8.0F, Path.Direction.CW);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				canvas.drawPath(path, paint);
				intent.putExtra("android.intent.extra.shortcut.ICON", icon);
			} else {
				Bitmap favicon = getItemIcon(position);
				if (favicon == null) {
					intent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
							Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_bookmarkshortcut));
				} else {
					Bitmap background = BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_bookmarkshortcut);
					// Bitmaps decoded from resources are normally immutable, so the drawing is
					// done on a mutable ARGB copy.
					Bitmap icon = background.copy(Bitmap.Config.ARGB_8888, true);
					Canvas canvas = new Canvas(icon);
					Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
					paint.setStyle(Paint.Style.FILL_AND_STROKE);
					// -1 is opaque white in ARGB and is used for the rounded backing square behind
					// the favicon.
					paint.setColor(-1);
					float density = getResources().getDisplayMetrics().density;
					float padding = density * 2.0F;
					// At density 2, padding is 4 px and size is 32 + 8 = 40 px. The square is
					// centred horizontally and raised by padding above centre, and after the inset
					// below the favicon fills the inner 32 px, that is 16 dp.
					float size = 16.0F * density + 2.0F * padding;
					Rect bounds = new Rect(0, 0, background.getWidth(), background.getHeight());
					float left = bounds.exactCenterX() - size / 2.0F;
					float top = bounds.exactCenterY() - size / 2.0F - padding;
					RectF iconRect = new RectF(left, top, left + size, size + top);
					canvas.drawRoundRect(iconRect, 2.0F, 2.0F, paint);
					iconRect.inset(padding, padding);
					canvas.drawBitmap(favicon, null, iconRect, paint);
					intent.putExtra("android.intent.extra.shortcut.ICON", icon);
				}
			}
			intent.putExtra("duplicate", false);
		}
		return intent;
	}

	void reloadFolder() {
		// Replays the last loadFolder arguments, so a reading-list or "upfolder" view is reloaded
		// through the same branch it was shown in.
		loadFolder(folderId, folderTitle);
		adapter.notifyDataSetChanged();
	}

 	private AdapterView.OnItemClickListener clickListener = new BookmarkItemClickListener(this);
	
	final String getItemTitle(int position) {
        return (adapter == null) ? null : adapter.getTitle(position);
	}

	/**
	 * Folder and up rows navigate in place. Any other row is returned to the caller with its URL
	 * as the result intent's action, and then this activity finishes.
	 */
	void onItemClicked(int position) {
		BookmarkEntry entry = (BookmarkEntry) items.get(position);
		if (entry.getType().equals("folder")) {
			loadFolder(entry.getFolderId(), "folder");
			adapter.notifyDataSetChanged();
			Logger.trackEvent(this, "Bookmark", "reading-list");
		} else if (entry.getType().equals("upfolder")) {
			loadFolder(entry.getParent(), "upfolder");
			adapter.notifyDataSetChanged();
		} else {
			RecordInfoHelper.recordUrl(entry.getUrl(), "7-1", "1");
			// The URL travels in the action rather than in an extra, whereas pickBookmark uses
			// title and url extras.
			Intent intent = new Intent().setAction(getItemUrl(position));
			intent.putExtras(new Bundle());
			finishWithResult(Activity.RESULT_OK, intent);
			finish();
			Logger.trackEvent(this, "Bookmark", "click-item");
		}
	}

	/**
	 * Returns true only when the row was a folder or up row and the view changed. Bookmark and
	 * reading-list rows return false so the caller can handle them.
	 */
	boolean openFolderItem(int position) {
		BookmarkEntry entry = (BookmarkEntry) items.get(position);
		if (entry.getType().equals("folder")) {
			loadFolder(entry.getFolderId(), "folder");
			adapter.notifyDataSetChanged();
		} else {
			if (!entry.getType().equals("upfolder")) {
				return false;
			}
			loadFolder(entry.getParent(), "upfolder");
			adapter.notifyDataSetChanged();
		}
		return true;
	}

	void pickBookmark(int position) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		String title = getItemTitle(position);
		String url = getItemUrl(position);
		Logger.debug(tag, "title = " + title + " url = " + url);
		// In pick mode the caller receives the title and url as extras, not as the action.
		bundle.putString("title", getItemTitle(position));
		bundle.putString("url", getItemUrl(position));
		intent.putExtras(bundle);
		finishWithResult(Activity.RESULT_OK, intent);
		finish();
	}

	void openInNewWindow(int position) {
		RecordInfoHelper.recordUrl(getItemUrl(position), "7-1", "1");
		Bundle bundle = new Bundle();
		// The new_window flag is what sets this result apart from a plain click, which carries an
		// empty bundle.
		bundle.putBoolean("new_window", true);
		finishWithResult(Activity.RESULT_OK, new Intent().setAction(getItemUrl(position)).putExtras(bundle));
		finish();
	}

	void showDeleteBookmarkDialog(int position) {
		// The item title replaces every "%s" in the warning text.
		new AlertDialog.Builder(this).setTitle(R.string.delete_bookmark).setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage(getText(R.string.delete_bookmark_warning).toString().replace("%s", getItemTitle(position)))
				.setPositiveButton(R.string.ok, new DeleteBookmarkListener(this, position))
				.setNegativeButton(R.string.cancel, null).show();
	}

	void showAddFolderDialog() {
		// Id 0 with a null title makes showFolderDialog open in add mode.
		showFolderDialog(0, null);
	}

	public final String getItemUrl(int position) {
        return (adapter == null) ? null : adapter.getUrl(position);
	}

	public final void closeMenu() {
		if (menu != null) menu.dismiss();
	}

	public final Bitmap getItemIcon(int position) {
        return (adapter == null) ? null : adapter.getFavicon(position);
	}

	public final void removeItem(int position) {
		if (adapter != null) {
			// The adapter removes the entry first. The folder is then reloaded from the database
			// with the remembered id and title, so items matches what is stored.
			adapter.removeItem(position);
            loadFolder(folderId, folderTitle);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onBackPressed() {
        // The cancel result is set before super.onBackPressed finishes the activity, so the caller
        // or parent receives RESULT_CANCELED.
        finishWithResult(Activity.RESULT_CANCELED, null);
        backPressed = true;
        super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Pixel size of the platform app icon, used as the width and height of touch-icon
		// shortcuts.
		iconSize =  getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		Intent intent = getIntent();
        
        if (Intent.ACTION_CREATE_SHORTCUT.equals(intent.getAction())) {
            shortcutMode = true;
        }

        newWindowDisabled = intent.getBooleanExtra(
                "disable_new_window", false);
        
        readingListMode = intent.getBooleanExtra(
        		"readinglist", false);
        
        if (shortcutMode) {
            setTitle(R.string.browser_bookmarks_page_bookmarks_text);
        } 
        
        String pick = intent.getStringExtra("pick");
        // Pick mode is enabled only when the "pick" extra equals "pick" exactly.
        if (pick != null && pick.equals("pick")) {
        	pickMode = true;
        }
        
		setContentView(R.layout.bookmarks);
		
		// The footer must be found before the first loadFolder, which enables or disables its
		// second button.
		footerBar = (FooterBar) findViewById(R.id.footer_bar);
		footerBar.setButtonClickListener(0, new BackClickListener(this));
		footerBar.setButtonClickListener(1, new AddFolderClickListener(this));
		footerBar.setButtonClickListener(2, new AddBookmarkClickListener(this));

		if (readingListMode) {
			// Reading-list mode opens folder 1 with a title other than "upfolder", so the
			// reading-list branch is taken.
			loadFolder(1, "readinglist");
		} else {
			loadFolder(0, "rootfolder");
		}

		SyncBookmarkActivity.addListener(syncListener);
		ReadingItemView.addListener(iconCallback);
		// The adapter wraps the list just filled by the load above, so the first display needs no
		// notify.
		adapter = new BookmarkAdapter(this, items);
		View emptyView = findViewById(R.id.empty_view);

		if (listView == null) {
			listView = (ListView) findViewById(R.id.list_view);
			listView.setDrawSelectorOnTop(false);
			listView.setVerticalScrollBarEnabled(true);
			listView.setOnItemClickListener(clickListener);
	        // Long-press menus are attached only in normal mode; shortcut and pick modes get plain
	        // clicks only.
	        if (!shortcutMode && !pickMode) {
	        	listView.setOnItemLongClickListener(longClickListener);
	        }
			listView.setEmptyView(emptyView);
		}
		if (adapter != null)
			listView.setAdapter(adapter);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the listeners added in onCreate and the icon listener before clearing the
		// item list.
		BookmarkHistoryActivity.getIconDatabase().removeListener(iconListener);
		SyncBookmarkActivity.removeListener(syncListener);
		ReadingItemView.removeListener(iconCallback);
		CursorUtils.clearList(items);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The refresh is posted, so it runs after onResume has returned rather than inside it.
		handler.post(new RefreshRunnable(this));
	}
}
