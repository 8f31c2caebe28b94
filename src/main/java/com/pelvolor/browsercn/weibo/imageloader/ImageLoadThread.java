/*
 * Downloads one image away from the calling thread, caches it under its URL and hands it to the
 * handler for delivery.
 */
package com.pelvolor.browsercn.weibo.imageloader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

/** 图片加载线程 */
final class ImageLoadThread extends Thread {
	final AsyncImageLoader loader;

	ImageLoadThread(AsyncImageLoader paramAsyncImageLoader, String paramString,
			Handler paramHandler) {
		loader = paramAsyncImageLoader;
		url = paramString;
		handler = paramHandler;
	}

	public final void run() {
		Drawable drawable = AsyncImageLoader.loadImageFromUrl(url);
		synchronized (loader.softCache) {
			// A failed load is cached as a reference to null, which loadImage treats as a miss.
			loader.softCache.put(url, new SoftReference(drawable));
		}
		// The message's what is 0, and its obj carries the Drawable, which may be null.
		Message message = handler.obtainMessage(0, drawable);
		handler.sendMessage(message);
	}

	/** 图片URL */
	private final String url;
	/** 图片加载后的Handler */
	private final Handler handler;
}
