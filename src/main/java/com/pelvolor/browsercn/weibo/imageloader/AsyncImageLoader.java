/*
 * Loads avatar images by URL and keeps them in a soft-reference cache. loadImage answers from the
 * cache at once, or starts an ImageLoadThread that downloads through loadImageFromUrl, stores the
 * result in softCache and posts it to an ImageLoadHandler, which calls the ImageLoadCallback. Both
 * the cache reads and the writes from loading threads lock softCache.
 */
package com.pelvolor.browsercn.weibo.imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pelvolor.browsercommon.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * 微博头像异步加载类
 *     
 *
 */
public final class AsyncImageLoader {

	/**
	 * Maps each URL string to a SoftReference to its Drawable. The garbage collector may clear an
	 * entry, which then reads as null and causes a new download.
	 */
	HashMap softCache = new HashMap();

	/**
	 * 从URL读取头像图片
	 * 
	 * @param paramString
	 *            头像URL
	 * @return 图片Drawable对象
	 */
	public static Drawable loadImageFromUrl(String paramString) {
		Drawable drawable = null;
		InputStream in = null;
		try {
			in = (InputStream) new URL(paramString).getContent();
			drawable = Drawable.createFromStream(in, "src");
		} catch (Exception e) {
			Logger.error("AsyncImageLoader", "loadImageFromUrl", e);
		} catch (OutOfMemoryError e) {
			Logger.error("AsyncImageLoader", "loadImageFromUrl", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Logger.error("AsyncImageLoader", "loadImageFromUrl", e);
				}
			}
		}
		return drawable;
	}

	/**
	 * 异步加载图片
	 * 
	 * @param paramString
	 *            图片URL
	 * @param paramImageView
	 *            需要显示头像的图片控件
	 * @param paramImageLoadCallback
	 *            图片加载后的通知接口
	 * @return 图片Drawable对象
	 */
	public Drawable loadImage(String paramString, ImageView paramImageView,
			ImageLoadCallback paramImageLoadCallback) {
		synchronized (softCache) {
			if (softCache.containsKey(paramString)) {
				Drawable drawable = (Drawable) ((SoftReference) softCache
						.get(paramString)).get();
				// A cleared reference, or one that holds a failed (null) load, falls through to a
				// fresh download.
				if (drawable != null)
					return drawable;
			}
		}

		ImageLoadHandler handler = new ImageLoadHandler(this,
				paramImageLoadCallback, paramImageView, paramString);

		ImageLoadThread thread = new ImageLoadThread(this, paramString, handler);
		thread.start();

		// A null return tells the caller to show a placeholder; the callback delivers the image
		// later.
		return null;
	}
}
