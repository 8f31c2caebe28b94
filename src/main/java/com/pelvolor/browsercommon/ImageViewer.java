package com.pelvolor.browsercommon;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.pelvolor.browsercn.R;

/**
 * Shows a picture file in a dialog under its title.
 */
public final class ImageViewer {

	/** url is where the picture came from; the file manager has none and passes "". */
	public static void show(Context context, String title, String url, String path) {
		ImageView image = new ImageView(context);
		image.setImageBitmap(BitmapFactory.decodeFile(path));
		new AlertDialog.Builder(context).setTitle(title).setView(image)
				.setPositiveButton(R.string.ok, null).show();
	}
}
