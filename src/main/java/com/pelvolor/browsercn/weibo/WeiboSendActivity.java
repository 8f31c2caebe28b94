/*
 * Composes and posts a Weibo entry of up to 140 characters, with an optional photo and place name.
 * Edits to the text field reach onTextChanged, which keeps the remaining-character counter
 * current. Every button lands in onClick, which starts the camera, gallery, friend picker or
 * picture viewer; their answers come back through onActivityResult, which sets imagePath and
 * hasImage or inserts an "@name " mention. The location button turns the last known GPS or network
 * fix into coordinates for RequestSender.queryLocation, and locationCallback fills in the place
 * name. The send button checks the counter, the text and the picture type before calling
 * RequestSender.sendWeibo, and the sending flag stays set until sendCallback reaches
 * onSendFinished.
 */
package com.pelvolor.browsercn.weibo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import com.pelvolor.browsercn.R;
import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.browsercommon.net.RequestSender;
import com.pelvolor.browsercommon.util.CursorUtils;
import com.pelvolor.browsercommon.util.Logger;
import com.pelvolor.browsercommon.ui.BaseActivity;
import com.pelvolor.browsercommon.ui.FooterBar;
import com.pelvolor.browsercommon.ui.HeaderBar;

import java.io.File;

/**
 * 微博发表界面（支持文字、图片和位置）
 */
public class WeiboSendActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener {
	
	private HeaderBar headerBar;
	private FooterBar footerBar;
	EditText contentEdit;
	private ImageView thumbnailView;
	private TextView countView;
	ProgressBar locationProgress;
	TextView locationView;
	/**
	 * Used as a result code, not a request code: a picture-viewer result equal to it tells
	 * onActivityResult to drop the picture.
	 */
	private final int cameraRequestCode = 104;
	/**
	 * Request code for the friend picker; its answer is handled by the 105 case of
	 * onActivityResult.
	 */
	private final int friendRequestCode = 105;
	/**
	 * Path of the picture to upload; the send button looks at it only while hasImage is true.
	 */
	private String imagePath = "";
	/**
	 * File handed to the camera for the next capture; it is copied into imagePath only after a
	 * thumbnail was made from it.
	 */
	private String cameraPath = "";
	/**
	 * Shared folder for camera captures; deleteCapturedPictures removes every plain file in it.
	 */
	private static final String picturesDir = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/NSPicture/";
	private boolean hasImage = false;
	/**
	 * Set just before a send request and cleared by onSendFinished, so repeated taps on the send
	 * button are ignored in between.
	 */
	boolean sending = false;
	/**
	 * True while a place-name query is pending; it stops the location button from starting a
	 * second query.
	 */
	boolean locating = false;
	String shareText;
	/**
	 * Created with the activity, so it is bound to the thread that builds it, and locationCallback
	 * posts its view changes there.
	 */
	Handler handler = new Handler();

	/** 从图片文件中读取适当大小的图片BITMAP */
	private static Bitmap decodeScaledBitmap(String filePath, int targetHeight) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image bounds and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// A view not laid out yet (height 0) gets the picture unscaled.
		int hRatio = targetHeight > 0 ? options.outHeight / targetHeight : 1;
		// The sample size is the integer ratio of heights, at least 1. A 2000-pixel-high file for
		// a 300-pixel view gives 6, and the decoder may use the next lower power of two, here 4.
		options.inSampleSize = hRatio > 0 ? hRatio : 1;
		options.inJustDecodeBounds = false;
		// The second pass decodes the pixels; it returns null when the file cannot be decoded.
		bitmap = BitmapFactory.decodeFile(filePath, options);
		return bitmap;
	}

	/** 隐藏输入键盘 */
	final void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
	}

	/** 清理之前拍照的图片 */
	private static void deleteCapturedPictures() {
		// Only files directly inside the folder are removed; subfolders and the folder itself
		// remain. A null result from listFiles is skipped.
		File dir = new File(picturesDir);
		if (dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					if (f.exists() && f.isFile()) {
						f.delete();
					}
				}
			}
		}
	}
	
	/** 展示清除定位信息对话框 */
	private void showLocationDialog(){
		//提示是否需要删除位置信息
		AlertDialog dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.weibo_location_information)
			.setMessage(R.string.weibo_location_information)
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Once the view is hidden, isShown() is false, so the next tap on the location
					// button starts a new query instead of reopening this dialog.
					locationView.setVisibility(View.GONE); //隐藏已经获取的坐标值
				}
			})
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

				@Override 
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss(); //关闭对话框
				}
			}).create();
		dialog.show();
	}

	/**
	 * Receives the place name for the coordinates sent by the location button; both outcomes clear
	 * locating first, so a new query can start.
	 */
	JsonResponseHandler locationCallback = new JsonResponseHandler() {

		public void success(JSONObject json) {
			locating = false;
			// optString gives an empty string when the reply has no address field.
			final String location = json.optString("address");

			// The views are changed through the activity's handler rather than here; the 100 ms
			// delay only defers the update.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					locationProgress.setVisibility(View.GONE);
					locationView.setText(location);
					locationView.setVisibility(View.VISIBLE);
				}
			}, 100L);
		}

		public void failure(JSONObject json, Throwable t) {
			locating = false;
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// told here, on the UI thread: a toast cannot be made on the request's thread
					showToastById(R.string.weibo_get_location_fail);
					locationProgress.setVisibility(View.GONE);
				}
			}, 0L);
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			hideKeyboard();
			finish();
			break;
		case R.id.btn_right:
			if (sending)
				break;
			// The counter shows 140 minus the text length, so a negative value means the text is
			// too long; the value is parsed back from the label rather than recomputed.
			if (Integer.valueOf(countView.getText().toString()) < 0) {
				// 字数超过140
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
			
			String text = this.contentEdit.getText().toString();
			String fileName = this.imagePath;
			String extension;
			int i;
			// Takes the text after the last dot when that dot is not the final character;
			// otherwise the whole lowercased path is used. Example: "/a/b.jpg" gives "jpg". The
			// check below ignores case.
			if (fileName != null && fileName.length() > 0
					&& (i = fileName.lastIndexOf('.')) >= 0
					&& i < fileName.length() - 1) {
				extension = fileName.substring(i + 1);
			} else {
				extension = fileName == null ? "" : fileName.toLowerCase();
			}
			// Empty text stops every send, even one that has a picture.
			if (text.length() == 0) {
				showToastById(R.string.weibo_word_empty);
				break;
			}
			// sending is set only on the paths that really issue a request, so empty text or a
			// refused file type leaves the button usable.
			if (!hasImage) {
				sending = true;
				RequestSender.sendWeibo(this, sendCallback, text, null);
			} else {
				if (extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg") ||
						extension.equalsIgnoreCase("gif") || extension.equalsIgnoreCase("png")) {
					sending = true;
					// 仅上传这三类图片
					RequestSender.sendWeibo(this, sendCallback, text, this.imagePath);
				} else {
					Toast.makeText(this,R.string.weibo_send_picture,Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case R.id.imgBtn1:
			//位置
			if (locationProgress.isShown())
				break; // 正在定位时不处理
			if (locationView.isShown()) {
				showLocationDialog();
				break; // 如果已经有位置， 就删掉先。
			}
			if(!locating) {
				locationProgress.setVisibility(View.VISIBLE);// 显示进度条
				// Only the last known fix is read and no new updates are requested, so a device
				// with no cached fix produces no coordinates.
				LocationManager locManager = (LocationManager) this
						.getSystemService(Context.LOCATION_SERVICE);
				boolean gpsEnabled = locManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				boolean networkEnabled = locManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
				// 坐标格式为 "经度,纬度"
				String latlng = "";
				if (gpsEnabled || networkEnabled) {
					// GPS is used whenever it is enabled, even if the network provider is also on,
					// and its coordinates are sent without rounding.
					if(gpsEnabled) {
						Location loc = locManager
								.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if(loc != null) {
							latlng = Double.toString(loc.getLongitude()) + "," +
									Double.toString(loc.getLatitude());
						}
					} else {
						// 网络定位的坐标保留5位小数
						Location loc = locManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if(loc != null) {
							// Rounds to five decimals: 39.9087654 gives Math.round(3990876.54) =
							// 3990877, which becomes 39.90877.
							double lat = Math.round(loc.getLatitude() * 100000.0)/100000.0;
							double lng = Math.round(loc.getLongitude() * 100000.0)/100000.0;
							latlng = Double.toString(lng) + "," +
									Double.toString(lat);
						}
					}
				}
				// An empty string means no fix was found; the spinner is hidden again and nothing
				// else is shown.
				if(latlng.length() > 1) {
					RequestSender.queryLocation(this, locationCallback, latlng);
					locating = true;
				} else {
					locationProgress.setVisibility(View.GONE);
				}
			}
			break;

		case R.id.imgBtn2:
			// @人
			Intent intent = new Intent(this, WeiboFriendActivity.class);
			startActivityForResult(intent, friendRequestCode);
			break;
		case R.id.imgBtn3:
			// 话题
			int index = this.contentEdit.getSelectionStart();
		    int length = this.contentEdit.getText().length();
		    Editable localEditable = this.contentEdit.getEditableText();
		    // With the cursor inside the text the pair is inserted there; otherwise it is
		    // appended. In both cases the cursor lands between the two '#', so a cursor at 5 moves
		    // to 6.
		    if ((index >= 0) && (index < length)){
		      localEditable.insert(index, "##");
		      this.contentEdit.setSelection(index + 1);
		    } else {
		      localEditable.append("##");
		      this.contentEdit.setSelection(length + 1);
		    }
			break;
		case R.id.imgBtn4:
			// 相机
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// Each capture gets a fresh timestamped name in the shared folder, and the folder
				// is created on first use.
				cameraPath = picturesDir + System.currentTimeMillis() + ".jpg";
				File file = new File(cameraPath);
				if (!file.exists())
					file.getParentFile().mkdirs();
				Uri uri = Uri.fromFile(file);
				Intent camera = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				// 100 is the request code handled by the camera case of onActivityResult.
				startActivityForResult(camera, 100);
			} else {
				showToastById(R.string.weibo_sd_card_not_available);
			}
			break;
		case R.id.imgBtn5:
			// 相册
			try {
				Intent imageIntent = new Intent();
				imageIntent.setType("image/*");
				imageIntent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(imageIntent, 101);
			} catch (Exception e) {
				Logger.error("weibo", "getPicFromContent", e);
			}
			break;
		case R.id.insert_thumbnail:
			//查看图片
			if (hasImage && !TextUtils.isEmpty(imagePath)) {
				Intent pictureIntent = new Intent(this,
						WeiboPictureActivity.class);
				pictureIntent.putExtra("path", imagePath);
				startActivityForResult(pictureIntent, 102);
			}
			break;
		case R.id.weibo_insert_location:
			//显示位置
			if (locationView.isShown()) {
				showLocationDialog();
			}
			break;
		case R.id.weibo_insert_count:
			//清空内容
			String shareText = contentEdit.getText().toString();
			if (shareText.length() > 0) {
				// 提示是否要清空
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setMessage(R.string.weibo_share_content_error)
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										// Emptying the field also resets the counter to 140
										// through onTextChanged.
										contentEdit.setText("");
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
			}
			break;
		}
	}

	/** 回调 */
	JsonResponseHandler sendCallback = new JsonResponseHandler() {

		public void success(JSONObject json) {
			onSendFinished(true);
		}

		public void failure(JSONObject json, Throwable t) {
			onSendFinished(false);
		}
	};

	/** 提示发表结果，成功时关闭界面 */
	void onSendFinished(boolean success) {
		final String message;
		if (success) {
			message = getResources().getString(R.string.weibo_share_sucess);
			hideKeyboard();
			finish();
		} else {
			message = getResources().getString(R.string.weibo_share_fail);
		}
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(WeiboSendActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}
		});
		// Cleared in both outcomes, so the send button works again.
		sending = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Bitmap bitmap = null;
		boolean validResult = false; //resultCode为-1，说明result为有效
		switch (requestCode) {
		case 100:
			//摄像头拍摄
			validResult = resultCode == RESULT_OK;
			if (validResult) {
				try {
					// Camera apps differ: some return a small bitmap in the "data" extra, while
					// others only write to EXTRA_OUTPUT and return no intent.
					if (data != null) {
						//return by data
						Bitmap bm = (Bitmap) data.getExtras().get("data");
						// Scaled straight to the thumbnail's current size with no regard for
						// aspect ratio, and the original is recycled once copied. A view of zero
						// size makes this throw, and the catch below drops the result.
						bitmap = bm.createScaledBitmap(bm, this.thumbnailView.getWidth(),
								this.thumbnailView.getHeight(), false);
						bm.recycle();
						System.gc();
					} else {
						//save by uri
						bitmap = decodeScaledBitmap(this.cameraPath, this.thumbnailView.getHeight());
					}
				} catch (Exception e) {
					// Any failure here, including missing extras, leaves the earlier picture,
					// imagePath and hasImage as they were.
					validResult = false;
					Logger.error("weibo", "CAMERA_WITH_DATA", e);
				}
			}
			if (validResult) {
				this.hasImage = true;
				this.imagePath = this.cameraPath;
				this.thumbnailView.setImageBitmap(bitmap);
			}
			break;
		case 101:
			//从相册照片中选择。 只能一张
			if (resultCode != RESULT_OK || data == null) {
				break;
			}
			String[] proj = new String[] { MediaStore.Images.Media.DATA };
			// Asks the content provider for the chosen image's file path through the DATA column.
			Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
			if (cursor == null) {
				break;
			}
			int picIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (!cursor.moveToFirst()) {
				CursorUtils.close(cursor);
				break;
			}
			this.imagePath = cursor.getString(picIndex);
			// The path is kept and hasImage is set even if decoding returns null.
			bitmap = decodeScaledBitmap(imagePath, this.thumbnailView.getHeight());
			this.thumbnailView.setImageBitmap(bitmap);
			this.hasImage = true;
			CursorUtils.close(cursor);
			break;
		case 102:
			// The viewer reports deletion with a result code equal to cameraRequestCode. Then the
			// thumbnail is cleared and every capture in the shared folder is deleted; imagePath
			// keeps its value, but hasImage is false.
			if (resultCode == cameraRequestCode) {
				//删除选择的图片
				this.thumbnailView.setImageBitmap(null);
				this.hasImage = false;
				deleteCapturedPictures();
			}
			break;
		case 105:
			if (resultCode != RESULT_OK || data == null) {
				break;
			}
			String friendName = data.getExtras().getString("friend");

			int cursor1 = contentEdit.getSelectionStart();
			int length = contentEdit.getText().length();
			Editable localEditable = contentEdit.getEditableText();
			// Inserts "@name " at the cursor or appends it, then puts the cursor after the
			// trailing space. The insert is the name length plus 2, so name "ab" at cursor 3
			// leaves the cursor at 7.
			if ((cursor1 >= 0) && (cursor1 < length)) {
				localEditable.insert(cursor1, "@" + friendName + " ");
				contentEdit.setSelection(cursor1 + friendName.length() + 2);
			} else {
				localEditable.append("@" + friendName + " ");
				contentEdit.setSelection(length + friendName.length() + 2);
			}
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 字数统计
		Editable editable = contentEdit.getText();
		String text = editable.toString();
		// Counts the UTF-16 chars of the whole text rather than the change passed in, so 150
		// characters show -10, which the send button refuses.
		int count0 = 140 - text.length();
		countView.setText(String.valueOf(count0));
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_send);
		headerBar = (HeaderBar) this.findViewById(R.id.header_bar);
		footerBar = (FooterBar) this.findViewById(R.id.footer_bar);
		thumbnailView = (ImageView) findViewById(R.id.insert_thumbnail);
		countView = (TextView) findViewById(R.id.weibo_insert_count);
		contentEdit = (EditText) findViewById(R.id.weibo_insert_content);
		locationProgress = (ProgressBar) findViewById(R.id.weibo_insert_loadlocation);
		locationView = (TextView) findViewById(R.id.weibo_insert_location);

		// The activity listens to its own field, so every edit refreshes the counter.
		contentEdit.addTextChangedListener(this);

		headerBar.setRightClickListener(this);
		headerBar.setLeftClickListener(this);

		// All five footer buttons go to onClick, which tells them apart by view id.
		footerBar.setButtonClickListener(0, this);
		footerBar.setButtonClickListener(1, this);
		footerBar.setButtonClickListener(2, this);
		footerBar.setButtonClickListener(3, this);
		footerBar.setButtonClickListener(4, this);

		// 点击字数可清空内容
		countView.setOnClickListener(this);
		// give the pic listening
		thumbnailView.setOnClickListener(this);
		locationView.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Captures are temporary: any left in the shared folder are deleted when the screen is
		// destroyed, whether or not they were sent.
		deleteCapturedPictures();
		super.onDestroy();
	}

}
