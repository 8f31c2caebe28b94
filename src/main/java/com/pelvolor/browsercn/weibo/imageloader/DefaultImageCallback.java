/*
 * Applies a finished avatar load to its ImageView, and falls back to a placeholder resource when
 * the download produced nothing.
 */
package com.pelvolor.browsercn.weibo.imageloader;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** 默认的头像异步加载回调事件 */
final class DefaultImageCallback implements ImageLoadCallback {
	/**
	 * 构造函数
	 * @param defaultResourceId 默认的图片资源
	 */
	DefaultImageCallback(int defaultResourceId) {
		placeholderResId = defaultResourceId;
	}

	public final void onImageLoaded(Drawable drawable, ImageView imageView,
			String url) {
		// bindImage tags the view with its URL. If the view has since been tagged with another
		// URL, this stale result is dropped.
		if (url.equals(imageView.getTag().toString())) {
			if (drawable != null)
				imageView.setImageDrawable(drawable);
			else
				imageView.setImageResource(placeholderResId);
		}
	}

	/** 默认的图片资源 */
	private final int placeholderResId;
}
