/*
 * Formats status timestamps relative to a moment fixed by markNow, and binds avatar images through
 * one shared AsyncImageLoader. markNow must run before formatTime; otherwise nowDate is null, the
 * exception is swallowed and formatTime returns an empty string.
 */
package com.pelvolor.browsercn.weibo.imageloader;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelvolor.browsercn.CNBrowserApp;
import com.pelvolor.browsercn.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 微博工具类
 * 	
 *
 */
public final class WeiboUtils {
	/** 异步图片加载器 */
	private static AsyncImageLoader imageLoader = new AsyncImageLoader();
	/** 当前时间 */
	private static Date nowDate;

	/**
	 * In spite of the names, formatTime puts the status time in nowCalendar and markNow puts the
	 * current time in itemCalendar. Only their YEAR fields are compared.
	 */
	private static Calendar nowCalendar = Calendar.getInstance();
	private static Calendar itemCalendar = Calendar.getInstance();

	private static SimpleDateFormat fullDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
	private static SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private static SimpleDateFormat yearDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * 时间格式化
	 */
	public static String formatTime(String timeText) {
		StringBuilder timeBuilder = new StringBuilder();
		try {
			// Any parse failure drops into the catch block and yields an empty string.
			Date timeDate = fullDateFormat.parse(timeText);
			nowCalendar.setTime(timeDate);
			long millis = nowDate.getTime() - timeDate.getTime();
			// A time at or after markNow reads as 1 minute ago. Up to 60 s gives seconds (45000 ms
			// gives 45), up to an hour gives minutes (125000 ms gives 2), and up to a day gives
			// whole hours.
			if (millis <= 0L) {
				timeBuilder.append("1");
				timeBuilder.append(CNBrowserApp.app.getText(R.string.weibo_minutes_ago));
			} else if (millis <= 60000L) {
				timeBuilder.append(millis / 1000L);
				timeBuilder.append(CNBrowserApp.app.getText(R.string.weibo_seconds_ago));
			} else if (millis <= 3600000L) {
				timeBuilder.append(millis / 60000L);
				timeBuilder.append(CNBrowserApp.app.getText(R.string.weibo_minutes_ago));
			} else if (millis <= 86400000L) {
				timeBuilder.append(millis / 3600000L);
				timeBuilder.append(CNBrowserApp.app.getText(R.string.weibo_hours_before));
			} else if (nowCalendar.get(1) == itemCalendar.get(1)) {
				timeBuilder.append(shortDateFormat.format(timeDate));
			} else {
				timeBuilder.append(yearDateFormat.format(timeDate));
			}
		} catch (Exception e) {

		}
		return timeBuilder.toString();
	}
	/** 标记当前时间 */
	public static void markNow() {
		nowDate = new Date();
		itemCalendar.setTime(nowDate);
	}
	/**
	 * 读取头像图片并显示
	 * @param imageView 图片控件
	 * @param imageUrl 图片URL
	 * @param defaultResId 默认显示的图片
	 */
	public static void bindImage(ImageView imageView, String imageUrl,
			int defaultResId) {
		if (TextUtils.isEmpty(imageUrl)) {
			imageView.setVisibility(View.GONE);
		} else {
			// The tag lets DefaultImageCallback drop results for a URL the view no longer shows. A
			// cache hit is set at once; on a miss the view shows defaultResId until the callback
			// replaces it.
			imageView.setTag(imageUrl);
			Object image = imageLoader.loadImage(imageUrl, imageView,
					new DefaultImageCallback(defaultResId));
			if (image != null) {
				imageView.setImageDrawable((Drawable) image);
			} else {
				imageView.setImageResource(defaultResId);
			}
			imageView.setVisibility(View.VISIBLE);
		}
	}
}
