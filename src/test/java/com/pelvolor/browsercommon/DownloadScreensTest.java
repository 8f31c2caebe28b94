/*
 * Exercises the download list, the file manager in browse, edit and folder-pick modes, and the
 * manage-space screen, on data reset by DataTest.freshApp. Each test gets a new temporary
 * directory set as the download path with a trailing slash, so the file manager opens there, and
 * the paths it reports are compared with that slash. row inserts download records straight through
 * DownloadProvider, each at 50 of 100 bytes with a text/plain type.
 */
package com.pelvolor.browsercommon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.download.DownloadProvider;
import com.pelvolor.browsercommon.provider.DataTest;
import com.pelvolor.browsercommon.settings.BrowserSettings;
import com.pelvolor.browsercommon.settings.CommonPreferenceActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The download list, the file manager and the manage-space screen. */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {
	private File dir;

	@Before
	public void setUp() throws Exception {
		DataTest.freshApp();
		dir = Files.createTempDirectory("fm").toFile();
		BrowserSettings.getInstance().setDownloadPath(dir.getPath() + "/");
	}

	private void row(String hint, int status, String data) {
		ContentValues v = new ContentValues();
		v.put("hint", hint);
		v.put("status", status);
		v.put("current_bytes", 50);
		v.put("total_bytes", 100);
		v.put("_data", data);
		v.put("mimetype", "text/plain");
		BrowserApp.app.getContentResolver().insert(DownloadProvider.contentUri, v);
	}

	@Test
	public void downloadListShowsStatesAndOpensAFinishedOne() throws Exception {
		File done = new File(dir, "done.txt");
		done.createNewFile();
		row("done.txt", 200, done.getPath());
		row("half.zip", 192, null);
		row("bad.bin", 491, null);
		DownloadFileActivity a = Robolectric.buildActivity(DownloadFileActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		String[] states = new String[3];
		for (int i = 0; i < 3; i++) {
			states[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.download_state)).getText().toString();
		}
		// Rows come back in reverse insertion order: bad.bin's status shows as failed, half.zip's
		// 50 of 100 bytes as 50% and done.txt's status as complete.
		assertEquals("[Download failed, 50%, Download complete]", Arrays.toString(states));
		// Position 2 is done.txt; opening it starts a view intent on its file URI with the stored
		// MIME type.
		list.performItemClick(null, 2, 0);
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Uri.fromFile(done), view.getData());
		assertEquals("text/plain", view.getType());
	}

	@Test
	public void fileManagerBrowsesAndOpensAnImageInTheViewer() throws Exception {
		new File(dir, "b").mkdir();
		// The dot file must not be listed, so names holds only Up, the folder b and p.png.
		new File(dir, ".hidden").createNewFile();
		FileOutputStream png = new FileOutputStream(new File(dir, "p.png"));
		// Writes the first four bytes of the PNG signature.
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		png.close();
		// Registers the png extension so MimeTypeMap maps p.png to image/png.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
		FileActivity a = Robolectric.buildActivity(FileActivity.class).setup().get();
		assertEquals("[Up, b, p.png]", a.names.toString());
		ListView list = (ListView) a.findViewById(R.id.list);
		// Position 1 enters b, position 0 (Up) goes back to the download folder, and position 2
		// opens p.png in a dialog titled with its name.
		list.performItemClick(null, 1, 0);
		assertEquals(dir.getPath() + "/b/", a.getCurrentPath());
		list.performItemClick(null, 0, 0);
		assertEquals(dir.getPath() + "/", a.getCurrentPath());
		list.performItemClick(null, 2, 0);
		assertEquals("p.png", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	private void name(FileActivity a, String name) {
		// Types into the open name dialog, presses OK and runs main-looper tasks so the result and
		// any toast are in place.
		a.nameInput.setText(name);
		a.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void fileManagerMakesRenamesAndDeletesWithItsChecks() {
		FileActivity a = Robolectric.buildActivity(FileActivity.class).setup().get();
		a.findViewById(R.id.imgBtn2).performClick();
		// imgBtn2 opens the new-folder dialog, and the name x creates that directory.
		name(a, "x");
		assertTrue(new File(dir, "x").isDirectory());
		a.showFolderDialog(false, null);
		// Reusing x is refused with the repeat message, and "a:b" below with the invalid-name
		// message.
		name(a, "x");
		assertEquals(a.getString(R.string.fm_errmsg_addfolder_repeat), ShadowToast.getTextOfLatestToast());
		a.showFolderDialog(false, null);
		name(a, "a:b");
		assertEquals(a.getString(R.string.fm_errmsg_invalid_name), ShadowToast.getTextOfLatestToast());
		// With true and an existing folder, the dialog renames x to y, and the listing is
		// refreshed to show it.
		a.showFolderDialog(true, new File(dir, "x"));
		name(a, "y");
		assertTrue(new File(dir, "y").isDirectory() && !new File(dir, "x").exists());
		assertEquals("[Up, y]", a.names.toString());
		// Confirming the delete dialog removes y from disk and from the listing.
		FileActivity.showDeleteDialog(a, new File(dir, "y"), true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(new File(dir, "y").exists());
		assertEquals("[Up]", a.names.toString());
	}

	@Test
	public void pickModeListsFoldersAndSetsTheDownloadFolder() throws Exception {
		new File(dir, "b").mkdir();
		new File(dir, "f.txt").createNewFile();
		CommonPreferenceActivity s = Robolectric.buildActivity(CommonPreferenceActivity.class).setup().get();
		// Preference row 3 starts the folder picker; its intent puts FileActivity in pick mode,
		// where f.txt is not listed.
		s.getListView().performItemClick(null, 3, 0);
		FileActivity a = Robolectric.buildActivity(FileActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
		assertEquals("[Up, b]", a.names.toString());
		((ListView) a.findViewById(R.id.list)).performItemClick(null, 1, 0);
		// After entering b, btn_right saves b with a trailing slash as the download path and
		// finishes.
		a.findViewById(R.id.btn_right).performClick();
		assertEquals(dir.getPath() + "/b/", BrowserSettings.getInstance().getDownloadPath());
		assertTrue(a.isFinishing());
	}

	@Test
	public void manageSpaceClearsTheTickedRowsOnly() {
		BookmarkHistory.recordVisit("http://a.example/");
		BookmarkHistory.recordSearch("kittens");
		row("done.txt", 200, null);
		ManageSpaceActivity a = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
		LinearLayout rows = (LinearLayout) a.findViewById(R.id.container);
		// Ticking rows 1 and 7 must clear the downloads and the searches while the visited URL
		// stays, and the screen must finish after clearing.
		rows.getChildAt(1).performClick();
		rows.getChildAt(7).performClick();
		a.findViewById(R.id.btn_clear).performClick();
		Cursor c = BrowserApp.app.getContentResolver().query(DownloadProvider.contentUri, null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
		c = BrowserApp.app.getContentResolver().query(BookmarkHistory.SEARCHES_URI, null, null, null, null);
		assertEquals(0, c.getCount());
		c.close();
		assertTrue(Arrays.asList(BookmarkHistory.getVisitedUrls()).contains("http://a.example/"));
		assertTrue(a.isFinishing());
	}
}
