/*
 * Shares a text on Weibo together with either a picture file named in the launching intent or a
 * snapshot of a fully loaded browser tab. onCreate reads the "content", "tab" and "file" extras
 * and decodes or captures a bitmap kept near two million pixels. It then shows a thumbnail; a
 * captured page is also written as a JPEG into the cache folder, and imagePath holds that path.
 * The send button checks the 140-character counter, may send a follow request, and calls
 * RequestSender.sendWeibo with the intent file or the captured one; shareCallback then reaches
 * onShareFinished, which shows the result and clears sending. The captured file is deleted when
 * the thumbnail is closed, when the picture viewer reports deletion, and when the screen is
 * destroyed.
 */
package com.pelvolor.browsercn.weibo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.TabView;
import com.pelvolor.browsercommon.TabControl;
import com.pelvolor.browsercommon.WebViewTab;
import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.net.RequestSender;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.HeaderBar;
import com.pelvolor.browsercommon.user.UserManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class WeiboShareActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener {

	private HeaderBar headerBar;
	private EditText contentEdit;
	private TextView countView;
	private TextView countLabel;
	private CheckBox friendsCheckBox;
	private ImageView thumbnailView;
	private ImageView thumbnailCloseView;
	private int tabIndex;
	/**
	 * Result code with which the picture viewer reports that the picture was deleted.
	 */
	private final int requestCode = 104;
	/**
	 * Picture file named by the launching intent; this screen never deletes it.
	 */
	private String filePath = "";
	/**
	 * JPEG written from a captured page; this screen deletes it when it is dropped or when the
	 * screen closes.
	 */
	private String imagePath = "";
	boolean sending = false;

	/**
	 * Writes the bitmap as a JPEG at quality 80 and returns the file's size, or 0 when opening or
	 * writing fails.
	 */
	private static long savePicture(Bitmap data, String path) {
		try {
			FileOutputStream fstream = new FileOutputStream(path);
			data.compress(Bitmap.CompressFormat.JPEG, 80, fstream);
			fstream.flush();
			fstream.close();
			return (new File(path)).length();
		} catch (FileNotFoundException e) {
			Logger.error("weibo", "savePicture", e);
		} catch (IOException e) {
			Logger.error("weibo", "savePicture", e);
		}
		return 0;
	}

	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null)
			inputManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
	}

	/** 提示分享结果 */
	void onShareFinished(boolean success) {
		final String message = success ? getResources().getString(
				R.string.weibo_share_sucess) : getResources().getString(
				R.string.weibo_share_fail);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(WeiboShareActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		});
		sending = false;
	}

	private void updateCount() {
		String text = contentEdit.getText().toString();
		// 140 minus the text length; a value below zero makes the send button show the
		// content-error dialog.
		int count = 140 - text.length();
		countView.setText(String.valueOf(count));
	}

	/** 如果前面曾经创建过图片，删除之 */
	private void deleteImageFile() {
		// Only the captured file is removed; a file named by the intent is left alone.
		String path = this.imagePath;
		File file = new File(path);
		if (file.exists() && file.isFile())
			file.delete();
	}

	JsonResponseHandler shareCallback = new JsonResponseHandler() {

		@Override
		public void success(JSONObject json) {
			onShareFinished(true);
		}

		@Override
		public void failure(JSONObject json, Throwable t) {
			// 通知失败
			onShareFinished(false);
		}

	};

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		updateCount();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		switch (requestCode) {
		case 103:
			// The viewer was started with 103. A result code equal to 104 means the user deleted
			// the picture, so the thumbnail and its close button are hidden and the captured file
			// is removed.
			if (resultCode == this.requestCode) {
				this.thumbnailView.setImageBitmap(null);
				this.thumbnailView.setVisibility(View.GONE);
				this.thumbnailCloseView.setVisibility(View.GONE);
				deleteImageFile();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			hideKeyboard();
			finish();
			break;
		case R.id.btn_right:
			hideKeyboard();
			if (sending)
				break;
			int count = Integer.valueOf(countView.getText().toString());
			if (Integer.valueOf(countView.getText().toString()) < 0) {
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setMessage(R.string.weibo_share_content_error)
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Ignore
									}
								})
						.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create();
				dialog.show();
				return;
			}
			String content = this.contentEdit.getText().toString();
			// Set before any request, so further taps are ignored until onShareFinished clears it.
			sending = true;
			// the "follow us" box follows the account whose following hides the box
			if (friendsCheckBox.getVisibility() == View.VISIBLE && friendsCheckBox.isChecked()) {
				// Sent without a callback, so its outcome does not affect the share.
				RequestSender.followUser(this, null, "1000000000", null);
			}
			// A file from the intent takes priority over a captured page; either is attached only
			// while the thumbnail is shown, so closing the thumbnail makes the post text-only.
			if (TextUtils.isEmpty(this.filePath)) {
				RequestSender.sendWeibo(this, shareCallback, content,
						thumbnailView.isShown() ? this.imagePath : null);
			} else {
				RequestSender.sendWeibo(this, shareCallback, content,
						thumbnailView.isShown() ? this.filePath : null);
			}
			break;
		case R.id.weibo_thumbnail:
			// Opens the full picture with request code 103; is_delete is true only for a captured
			// page, whose file this screen owns.
			Intent intent = new Intent(this, WeiboPictureActivity.class);
			String path = TextUtils.isEmpty(filePath) ? this.imagePath
					: filePath;
			intent.putExtra("path", path);
			// 如果是图片文件，则不能删除，否则可以删除
			intent.putExtra("is_delete", TextUtils.isEmpty(filePath));
			startActivityForResult(intent, 103);
			break;
		case R.id.weibo_thumbnail_close:
			// Hiding the thumbnail makes the next send text-only, and the captured file is deleted
			// at once.
			thumbnailView.setVisibility(View.GONE);
			thumbnailCloseView.setVisibility(View.GONE);
			deleteImageFile();
			break;
		case R.id.weibo_content:
			contentEdit.setCursorVisible(true);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weibo_share);
		headerBar = (HeaderBar) findViewById(R.id.header_bar);
		// Without extras the text starts empty, tabIndex stays 0 and filePath stays empty, which
		// selects the page-capture branch.
		String extra = "";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			extra = bundle.getString("content");
			this.tabIndex = bundle.getInt("tab");
			this.filePath = bundle.getString("file");
		}
		contentEdit = (EditText) findViewById(R.id.weibo_content);
		countView = (TextView)findViewById(R.id.weibo_count);
		countLabel = (TextView) findViewById(R.id.weibo_count);
		thumbnailView = (ImageView) findViewById(R.id.weibo_thumbnail);
		friendsCheckBox = (CheckBox) findViewById(R.id.friendships_checkbox);
		thumbnailCloseView = (ImageView) findViewById(R.id.weibo_thumbnail_close);
		contentEdit.setText(extra);
		// A picture from the intent is shown without a close button; otherwise the page in the
		// given tab is captured.
		if (!TextUtils.isEmpty(filePath)) {
			File picFile = new File(filePath);
			if (!picFile.exists()) {
				showToastById(R.string.weibo_share_capture_picture_fail);
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePath, options);
				int h = options.outHeight;
				int w = options.outWidth;
				if (h > 0 && w > 0) {
					int size = h * w;
					Bitmap bm = null;
					boolean decoded = true;
					try {
						// Pictures under two million pixels are decoded at full size.
						if (size < 2000000) {
							bm = BitmapFactory.decodeFile(filePath);
						} else {
							// Otherwise the sample size is the height divided by the rows that fit
							// in two million pixels at this width: 4000x3000 gives 2000000/4000 =
							// 500 rows and 3000/500 = 6.
							int scale = options.outHeight / (2000000 / w);
							options.inSampleSize = scale > 0 ? scale : 1;
							options.inJustDecodeBounds = false;
							bm = BitmapFactory.decodeFile(filePath, options);
						}
					} catch (Exception e) {
						decoded = false;
						showToastById(R.string.weibo_share_capture_picture_fail);
					} catch (OutOfMemoryError e) {
						decoded = false;
						showToastById(R.string.weibo_share_capture_picture_fail);
					}
					if (decoded) {
						this.thumbnailView.setVisibility(View.VISIBLE);
						this.thumbnailCloseView.setVisibility(View.GONE);
						this.thumbnailView.setImageBitmap(bm);
						System.gc();
					}
				} else {
					showToastById(R.string.weibo_share_capture_picture_fail);
				}
			}
		} else {
			TabView tabView = TabControl.getInstance().getTab(tabIndex);
			Bitmap bitmap = null;
			// Only a tab of type 0 whose progress is 1 is captured, with its toolbar view used as
			// the WebView; any other tab leaves no thumbnail and no file.
			if (tabView != null && tabView.getTabType() == 0
					&& tabView.getProgress() == 1) {
				WebViewTab webViewTab = (WebViewTab) tabView;
				WebView webview = (WebView) webViewTab.getToolbarView();
				Picture picture = webview.capturePicture();
				if (picture != null) {
					int w = picture.getWidth();
					int h = picture.getHeight();
					if (w > 0 && h > 0) {
						int size = w * h;
						try {
							// The bitmap is kept near two million pixels by cutting the height: a
							// page 1000 pixels wide keeps its top 2000 rows, and drawing into the
							// smaller canvas clips the rest.
							if (size < 2000000) {
								// RGB_565 stores two bytes per pixel, half the memory of
								// ARGB_8888.
								bitmap = Bitmap.createBitmap(w, h,
										Bitmap.Config.RGB_565);
							} else {
								h = 2000000 / w;
								bitmap = Bitmap.createBitmap(w, h,
										Bitmap.Config.RGB_565);
							}
						} catch (Exception e) {
							bitmap = null;
							showToastById(R.string.weibo_share_capture_picture_fail);
						} catch (OutOfMemoryError e) {
							bitmap = null;
							showToastById(R.string.weibo_share_capture_picture_fail);
						}
						if (bitmap != null) {
							Canvas canvas = new Canvas(bitmap);
							picture.draw(canvas);
						}
					} else {
						showToastById(R.string.weibo_share_capture_picture_fail);
					}
				}
				if (bitmap != null) {
					int width = 0;
					int height = 0;
					Display display = getWindowManager().getDefaultDisplay();
					// The thumbnail is the top-left corner of the capture, at most half the
					// display in each direction and never larger than the capture.
					width = display.getWidth() / 2;
					height = display.getHeight() / 2;
					if (width > bitmap.getWidth())
						width = bitmap.getWidth();
					if (height > bitmap.getHeight())
						height = bitmap.getHeight();
					this.thumbnailView.setVisibility(View.VISIBLE);
					this.thumbnailCloseView.setVisibility(View.VISIBLE);
					this.thumbnailView.setImageBitmap(Bitmap.createBitmap(
							bitmap, 0, 0, width, height));
					// The full capture is saved as a timestamped JPEG in the app cache, and that
					// path becomes the picture to upload.
					this.imagePath = new File(getCacheDir(),
							System.currentTimeMillis() + ".jpg").getPath();
					savePicture(bitmap, this.imagePath);
					bitmap.recycle();
					System.gc();
				}
			}
		}

		contentEdit.addTextChangedListener(this);
		headerBar.setLeftClickListener(this);
		headerBar.setRightClickListener(this);
		this.countLabel.setOnClickListener(this);
		this.contentEdit.setOnClickListener(this);
		this.thumbnailView.setOnClickListener(this);
		this.countView.setOnClickListener(this);
		this.thumbnailCloseView.setOnClickListener(this);
		// The follow box is hidden for users who already follow, which also prevents the follow
		// request on send.
		if (UserManager.getExistingInstance().isFollowing()) {
			this.friendsCheckBox.setVisibility(View.GONE);
		}
		// Sets the counter for the prefilled text, because the text listener was added only after
		// setText.
		updateCount();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the captured page file after the base class is torn down; a picture file from
		// the intent stays.
		deleteImageFile();
	}

}
