package com.pelvolor.browsercn.weibo.imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 异步加载图片的回调接口
 *
 */
public interface ImageLoadCallback {
	/**
	 * 图片加载后的回调方法
	 * @param drawable 图片对象
	 * @param imageView 图片控件
	 * @param url 图片URL
	 */
	public abstract void onImageLoaded(Drawable drawable, ImageView imageView,
			String url);
}
