package com.pelvolor.browsercommon.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.util.DisplayMetrics;

public final class BitmapUtil {

	/** Draws the top-left screenful of the picture, at full size, into a screen-sized bitmap. */
	public static Bitmap fromPicture(Picture picture, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		picture.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The screenful from fromPicture, scaled to width x height pixels. */
	public static Bitmap scaledFromPicture(Picture picture, Context context, int width, int height) {
		return Bitmap.createScaledBitmap(fromPicture(picture, context), width, height, true);
	}
}
