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
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int maxW = context.getResources().getDisplayMetrics().widthPixels;
		int maxH = context.getResources().getDisplayMetrics().heightPixels;
		opts.inSampleSize = 1;
		while (opts.outWidth / opts.inSampleSize > maxW || opts.outHeight / opts.inSampleSize > maxH) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		image.setImageBitmap(BitmapFactory.decodeFile(path, opts));
		new AlertDialog.Builder(context).setTitle(title).setView(image)
				.setPositiveButton(R.string.ok, null).show();
	}
}
