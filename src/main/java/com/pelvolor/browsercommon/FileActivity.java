/*
 * Shows a file browser over the device filesystem, either as a full manager or, when the launching
 * intent's "setPath" extra is true, as a folder picker whose confirm button saves the shown
 * directory as the download path. loadDirectory rebuilds the parallel names and paths lists from a
 * directory listing and hands them to the list adapter. It also writes the path into both path
 * labels, which getCurrentPath reads back, so every navigation and reload goes through it. Dialogs
 * for adding, renaming and deleting are built here with separate listener classes, and addFolder
 * and renameFile reload the shown directory on success or show a toast on failure. A FileWatcher
 * is started on the shown directory at each pause, and onResume reloads it when refreshPending is
 * set.
 */
package com.pelvolor.browsercommon;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.FooterBar;
import com.pelvolor.browsercommon.ui.HeaderBar;
import com.pelvolor.browsercommon.util.ListUtil;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.widget.QuickAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Replaced at each onPause by a watcher on the path shown at that moment, and stopped before
	 * replacement and in onDestroy.
	 */
	private FileWatcher fileWatcher;
	/**
	 * Created on the first loadDirectory; later loads only give it new lists, so the ListView
	 * keeps one adapter for the activity's life.
	 */
	private FileListAdapter fileAdapter;
	private HeaderBar headerBar;
	private FooterBar footerBar;
	/**
	 * Both labels always hold the same path; getCurrentPath reads pathText2 in pick mode and
	 * pathText otherwise.
	 */
	private TextView pathText;
	private TextView pathText2;
	private ListView fileList;
	private LinearLayout topLayout;
	private LinearLayout bottomLayout;
	/** 对话框相关 */
	QuickAction popupMenu;
	/**
	 * Inflated once from the same layout as renameView and reused by later dialogs, after being
	 * detached from any earlier parent.
	 */
	private View addFolderView;
	private View renameView;
	EditText nameInput;
	AlertDialog dialog;
	boolean refreshPending = false; // 标志正在等待刷新, 在onResume中刷新

	/**
	 * Set only from the intent's "setPath" extra; in this mode loadDirectory lists directories
	 * only.
	 */
	boolean pickMode; // 选择目录模式

	/**
	 * Read once when the activity object is constructed, so a later change of the download path
	 * affects only new instances.
	 */
	private String initialPath = BrowserSettings.getInstance().getDownloadPath();
	/**
	 * Compared as an exact string, so only a path equal to "/" is listed without an up entry.
	 */
	private String rootPath = "/";
	/**
	 * names and paths are parallel lists: index i in each describes the same row, and the up entry
	 * takes index 0 whenever it is present.
	 */
	ArrayList names;
	ArrayList paths;
	String upLabel;

	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.files);
		fileList = (ListView) findViewById(R.id.list);
		fileList.setOnItemClickListener(itemClickListener);
		fileList.setOnItemLongClickListener(itemLongClickListener);
		topLayout = (LinearLayout) findViewById(R.id.linearLayout);
		bottomLayout = (LinearLayout) findViewById(R.id.linearLayout2);
		pathText = (TextView) findViewById(R.id.show_path);
		pathText2 = (TextView) findViewById(R.id.show_path2);
		headerBar = (HeaderBar) findViewById(R.id.header_bar);
		headerBar.setLeftClickListener(this);
		headerBar.setRightClickListener(this);
		footerBar = (FooterBar) findViewById(R.id.footer_bar);
		footerBar.setButtonListener(0, this);
		footerBar.setButtonListener(1, this);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				pickMode = bundle.getBoolean("setPath", false);
			}
		}
		// Pick mode shows the header and bottom bar and hides the top layout; normal mode does the
		// reverse.
		headerBar.setVisibility(pickMode ? View.VISIBLE : View.GONE);
		topLayout.setVisibility(pickMode ? View.GONE : View.VISIBLE);
		bottomLayout.setVisibility(pickMode ? View.VISIBLE : View.GONE);

		upLabel = getText(R.string.fm_to_upper).toString();
		loadDirectory(initialPath);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		fileList.setAdapter(null);
		if (fileAdapter != null) {
			fileAdapter.release();
		}
		if (fileWatcher != null) {
			fileWatcher.stopWatching();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each pause stops the previous watcher and starts a new one; it keeps running after
		// resume until the next pause or onDestroy.
		if (fileWatcher != null) {
			fileWatcher.stopWatching();
		}
		// 监控文件变化
		fileWatcher = new FileWatcher(this, getCurrentPath());
		fileWatcher.startWatching();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The reload uses the shown path, so a pending refresh keeps the user in the same
		// directory; the flag is cleared only after reloading.
		if (refreshPending) {
			Logger.debug(tag, "%%%refresh files");
			String currentPath = this.getCurrentPath();
			loadDirectory(currentPath);
			refreshPending = false;
		}
	}

	/** 获取扩展名 */
	static String getFileExtension(String fileUrl) {
		// Returns the text after the last dot, lowercased, or "" when there is no dot or it is the
		// last character; "Photo.JPG" gives "jpg", "archive." gives "", and ".nomedia" gives
		// "nomedia".
		if (fileUrl != null && fileUrl.length() > 0) {
			int i = fileUrl.lastIndexOf('.');
			if (i >= 0 && i < fileUrl.length() - 1) { return fileUrl.substring(i + 1).toLowerCase(); }
		}
		return "";
	}

	/** 删除文件或文件夹 */
	boolean deleteRecursive(File target) {
		// Children are deleted first because File.delete fails on a non-empty directory; the
		// result reports only whether the target itself was removed, so a child that could not be
		// deleted makes the top call return false.
		boolean b = false;
		if (target != null) {
			if (target.isDirectory()) {
				File[] children = target.listFiles();
				if (children != null) {
					for (int i = 0; i < children.length; i++) {
						deleteRecursive(children[i]);
					}
				}
			}
			b = target.delete();
		}
		return b;
	}

	/** 获取文件图标 */
	Drawable getFileIcon(final File file) {
		// Starts from the unknown-type icon and replaces it with the icon of the first activity
		// that can view the MIME type mapped from the extension; an unmapped extension or no
		// matching activity keeps the default.
		Drawable icon = this.getResources().getDrawable(R.drawable.filemgr_ic_unknownfiletype);

		String fileName = file.getName();
		String fileType = getFileExtension(fileName);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType);
		if (!TextUtils.isEmpty(mimeType)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Only the file scheme and MIME type are given, with no real path, because the query
			// just looks for handlers of that type.
			intent.setDataAndType(Uri.fromParts("file", "", null), mimeType);
			PackageManager pm = this.getPackageManager();
			List activities = null;
			if (pm != null) {
				try {
					// A failing query is logged and treated like no match.
					activities = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				} catch (Exception ex) {
					Logger.error(tag, "bindView", ex);
				}
			}
			if (activities != null && activities.size() > 0) {
				ResolveInfo resolveInfo = (ResolveInfo) activities.get(0);
				icon = resolveInfo.activityInfo.loadIcon(pm);
			}
		}

		return icon;
	}

	void loadDirectory(final String path) {
		// Both labels are set first because getCurrentPath reads them back, so the string passed
		// here, trailing slash included, becomes the current path.
		pathText.setText(path);
		pathText2.setText(path);
		ListUtil.clear(names);
		ListUtil.clear(paths);
		names = null;
		paths = null;
		names = new ArrayList();
		paths = new ArrayList();
		File folder = new File(path);
		// A missing directory is created; if that fails, listFiles returns null and at most the up
		// entry is listed.
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File[] files = folder.listFiles(new HiddenFileFilter(this)); // 过滤文件
		List subFolders = null;
		if (files != null && files.length > 0) {
			subFolders = Arrays.asList(files);
			Collections.sort(subFolders, new FileSortComparator(this)); // 目录和文件排序
		}

		// 获取上层目录
		if (!rootPath.equals(path)) {
			names.add(upLabel); // 1.上层目录标签
			String parent = folder.getParent();
			if (rootPath.equals(parent)) {
				paths.add(parent); // 上层目录路径(1)
			} else {
				paths.add((parent != null ? parent : "") + "/"); // 上层目录路径(2)
			}
		}

		// 添加目录或者文件
		if (subFolders != null && subFolders.size() > 0) {
			// Directory paths get a trailing slash, which addFolder relies on when it appends a
			// name to the current path; in pick mode plain files are skipped.
			for (File f : (List<File>) subFolders) {
				if (pickMode) // 文件夹选择模式
				{
					if (f.isDirectory()) {
						names.add(f.getName());
						paths.add(f.getPath() + "/");
					}
					continue;
				}
				if (f.isDirectory()) {
					names.add(f.getName());
					paths.add(f.getPath() + "/");
				} else if (f.isFile()) {
					names.add(f.getName());
					paths.add(f.getPath());
				}
			}
		}
		if (fileAdapter != null) {
			fileAdapter.updateItems(names, paths);
			fileAdapter.notifyDataSetChanged();
		} else {
			fileAdapter = new FileListAdapter(this, names, paths);
			fileList.setAdapter(fileAdapter);
		}
	}

	/** 类型检测 */
	static String detectFileType(final File f) {
		// Reads the first two bytes, joins their unsigned decimal values as text and compares the
		// resulting number with fixed codes; bytes 0x12 and 0x34 give "18" + "52" = 1852. A
		// one-byte file leaves the second slot 0, an empty file stays "unknown", and any exception
		// gives "error".
		FileInputStream fs = null;
		String type = "unknown";
		try {
			fs = new FileInputStream(f);
			byte[] bytes = new byte[2];
			String fileCode = "";
			if (fs.read(bytes) != -1) {
				for (int i = 0; i < bytes.length; i++) {
					fileCode += Integer.toString(bytes[i] & 0xFF);
				}
				int ft = Integer.parseInt(fileCode);
				if (13780 == ft || 6677 == ft || 255216 == ft || 7173 == ft) {
					type = "image";
				} else if (7790 == ft || 7784 == ft || 8075 == ft || 8297 == ft) {
					type = "other";
				} else {
					type = "unknown";
				}
			}
		} catch (Exception ex) {
			type = "error";
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException ex) {
				}
			}
		}
		return type;
	}

	public final void refreshWidget() {
		if (popupMenu != null) {
			popupMenu.dismiss();
		}
	}

	/** 获取当前路径 */
	final String getCurrentPath() {
		return pickMode ? pathText2.getText().toString() : pathText.getText().toString();
	}

	// 显示添加、重命名对话框
	final void showFolderDialog(final boolean isRename, final File file) {

		// A new dialog is built on every call, while each kind of input view is inflated once and
		// reused.
		dialog = new AlertDialog.Builder(this)
				.setNegativeButton(R.string.cancel, new FolderCancelListener(this))
				.setPositiveButton(R.string.ok, new FolderConfirmListener(this, isRename, file))
				.setOnCancelListener(new FolderDismissListener(this)).create();

		if (isRename) {
			if (renameView == null) {
				LayoutInflater inflater = LayoutInflater.from(this);
				renameView = inflater.inflate(R.layout.dlg_add_folder, null);
			}
			nameInput = (EditText) renameView.findViewById(android.R.id.edit);
			nameInput.setText(file.getName());

			// Only the part before the last dot is selected, so typing replaces the base name and
			// keeps the extension; for "notes.txt" indices 0 to 5 are selected, and dotless or
			// leading-dot names are selected whole.
			int index = file.getName().lastIndexOf(".");
			if (index > 0) {
				nameInput.setSelection(0, index);
			} else {
				nameInput.selectAll();
			}
			// Removing the shared watcher before adding it keeps repeated dialogs from stacking
			// listeners on the reused input.
			nameInput.removeTextChangedListener(nameWatcher);
			nameInput.addTextChangedListener(nameWatcher);

			// A reused view may still belong to the previous dialog's layout, and a view can have
			// only one parent, so it is detached before setView.
			ViewGroup parent = (ViewGroup) renameView.getParent();
			if (parent != null) {
				parent.removeView(renameView);
			}

			dialog.setView(renameView);
			dialog.setTitle(R.string.fm_rename);
		} else {
			if (addFolderView == null) {
				LayoutInflater inflater = LayoutInflater.from(this);
				addFolderView = inflater.inflate(R.layout.dlg_add_folder, null);
			}
			nameInput = (EditText) addFolderView.findViewById(android.R.id.edit);
			nameInput.setText(R.string.fm_new_folder);
			nameInput.selectAll();
			nameInput.removeTextChangedListener(nameWatcher);
			nameInput.addTextChangedListener(nameWatcher);

			ViewGroup parent = (ViewGroup) addFolderView.getParent();
			if (parent != null) {
				parent.removeView(addFolderView);
			}

			dialog.setView(addFolderView);
			dialog.setTitle(R.string.fm_add_folder);
		}
		// Clears an error left on the reused input by an earlier dialog.
		nameInput.setError(null);
		dialogShowing = true;
		if (dialog.isShowing() == false) {
			dialog.show();
		}
		// Posted to the handler so it runs after show() has returned.
		handler.post(new ShowInputRunnable(this));
	}

	boolean dialogShowing;
	private Handler handler = new Handler();

	/**
	 * One watcher instance for the activity, so removeTextChangedListener in showFolderDialog
	 * finds the same object it added before.
	 */
	private TextWatcher nameWatcher = new NameTextWatcher(this);
	/** 定制click事件 */
	private AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new FileItemLongClickListener(this);

	// 显示删除确认对话框
	static void showDeleteDialog(final FileActivity activity, final File file, final boolean isDirectory) {
		String message = String.format(activity.getString(R.string.fm_delete_dlg_msg), file.getName());
		new AlertDialog.Builder(activity).setTitle(R.string.fm_delete_dlg_title)
				.setMessage(message)
				.setPositiveButton(R.string.ok, new DeleteConfirmListener(activity, file, isDirectory))
				.setNegativeButton(R.string.cancel, new DeleteCancelListener(activity)).create().show();
	}

	// 重命名文件或文件夹
	static void renameFile(final FileActivity activity, final String newName, final File file) {
		// The directory is the absolute path up to the last occurrence of the old name, joined
		// with the new name: "/sdcard/a.txt" renamed to "b.txt" targets "/sdcard/b.txt". An
		// unchanged name does nothing; a leading or trailing dot, an existing target or a failed
		// renameTo each give a toast, and only success reloads.
		int errorId = 0;
		String oldName = file.getName();
		if (!newName.equals(oldName)) {
			String oldPath = file.getAbsolutePath();
			String dirPath = oldPath.substring(0, oldPath.lastIndexOf(oldName));
			File target = new File(dirPath + newName);
			if (!newName.startsWith(".") && !newName.endsWith(".")) {
				if (target.exists()) {
					errorId = R.string.fm_errmsg_filename_repeat;
				} else if (file.renameTo(target)) {
					activity.loadDirectory(activity.getCurrentPath());
				} else {
					errorId = R.string.fm_errmsg_rename;
				}
			} else {
				errorId = R.string.fm_errmsg_rename;
			}
			if (errorId != 0) {
				Toast.makeText(activity, errorId, Toast.LENGTH_LONG).show();
			}
		}
	}

	// 打开图片文件
	static void openImageFile(final FileActivity activity, final File file) {
		// The image viewer opens only when detectFileType returns "image"; a missing file and any
		// other result give the same error toast.
		if (file != null && file.exists()) {
			if ("image".equals(detectFileType(file))) {
				ImageViewer.show(activity, file.getName(), "", file.getAbsolutePath());
			} else {
				activity.showToastById(R.string.browserFrameFileErrorLabel);
			}
		} else {
			activity.showToastById(R.string.browserFrameFileErrorLabel);
		}
	}

	// 在当前目录下添加文件夹
	static void addFolder(final FileActivity activity, final String folderName) {
		// The name is appended straight to the current path, which works because directory paths
		// end in a slash. A name with a dot at either end and a failed mkdir give the generic
		// error; an existing entry gives the duplicate error.
		int errorId = 0;
		String currentPath = activity.getCurrentPath();
		File folder = new File(currentPath + folderName);
		if (!folderName.startsWith(".") && !folderName.endsWith(".")) {
			if (folder.exists()) {
				errorId = R.string.fm_errmsg_addfolder_repeat;
			} else if (folder.mkdir()) {
				activity.loadDirectory(currentPath);
			} else {
				errorId = R.string.fm_errmsg_addfolder;
			}
		} else {
			errorId = R.string.fm_errmsg_addfolder;
		}
		if (errorId != 0) {
			Toast.makeText(activity, errorId, Toast.LENGTH_LONG).show();
		}
	}

	// 文件名不能包含非法字符
	static boolean isValidFileName(final String name) {
		// True when the name contains none of the nine listed characters; an empty name passes.
		return !name.contains("\\") && !name.contains("/") && !name.contains(":") && !name.contains("*")
				&& !name.contains("?") && !name.contains("\"") && !name.contains("<") && !name.contains(">")
				&& !name.contains("|");
	}

	@Override
	public void onClick(final View view) {
		// btn_right saves the shown directory as the download path before closing, which is how
		// pick mode reports its choice.
		switch (view.getId()) {
		case R.id.imgBtn1:// 返回
			finish();
			Logger.onEvent(this, "FileMan ", "back");
			return;

		case R.id.imgBtn2: // 添加文件夹
			showFolderDialog(false, null);
			Logger.onEvent(this, "FileMan ", "add-folder");
			return;

		case R.id.btn_left:
			finish();
			break;

		case R.id.btn_right: // 设定为下载目录
			BrowserSettings.getInstance().setDownloadPath(getCurrentPath());
			finish();
			break;

		}
	}
}
