/*
 * Carries one image request back to the thread that created it; the no-argument Handler binds to
 * the looper of the thread that calls loadImage. ImageLoadThread sends a message whose obj is the
 * loaded Drawable, and handleMessage passes it to the callback together with the stored view and
 * URL.
 */
package com.pelvolor.browsercn.weibo.imageloader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/** 图片加载的Handler */
final class ImageLoadHandler extends Handler {
	final AsyncImageLoader loader;

	ImageLoadHandler(AsyncImageLoader paramAsyncImageLoader,
			ImageLoadCallback paramImageLoadCallback, ImageView paramImageView,
			String paramString) {
		loader = paramAsyncImageLoader;
		callback = paramImageLoadCallback;
		imageView = paramImageView;
		url = paramString;
	}

	public final void handleMessage(Message message) {
		callback.onImageLoaded((Drawable) message.obj, imageView, url);
	}

	/** 图片加载完成后的通知接口 */
	private final ImageLoadCallback callback;
	/** 图片控件 */
	private final ImageView imageView;
	/** 图片URL */
	private final String url;
}
