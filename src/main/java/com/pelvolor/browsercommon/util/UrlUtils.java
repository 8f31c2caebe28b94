package com.pelvolor.browsercommon.util;

import android.net.Uri;
import android.webkit.URLUtil;

import com.pelvolor.browsercommon.bookmark.BookmarkHistory;
import com.pelvolor.browsercommon.search.SearchEngines;
import com.pelvolor.browsercommon.settings.BrowserSettings;

import java.util.regex.Pattern;

/**
 * Turns typed or received text into an address, and names the files cached per URL.
 */
public final class UrlUtils {
	/** Addresses the browser loads as they are: http, https and file URLs, inline, data, about and javascript. */
	public static final Pattern schemePattern = Pattern.compile(
			"(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)(.*)");

	/**
	 * Text the browser is to open: an address as fixUrl makes it, or else, for free text (no web
	 * address and no known scheme), a search with the current engine, recorded in the search
	 * history. Free text stays as it is while no engine is current.
	 */
	public static String normalizeUrl(String url) {
		String address = fixUrl(url);
		// fixUrl returns the very same string when it adds no scheme.
		if (address == url && !schemePattern.matcher(url).matches() && !isWebUrl(url)) {
			String searchUrl = SearchEngines.getSearchUrl(url);
			if (searchUrl != null) {
				BookmarkHistory.recordSearch(url);
				return searchUrl;
			}
		}
		return address;
	}

	/**
	 * A web address typed without a scheme gets "http://": "www.example.com" becomes
	 * "http://www.example.com". Text with a scheme, and text that is no web address, is returned
	 * unchanged.
	 */
	public static String fixUrl(String url) {
		if (url.indexOf("://") < 0 && Patterns.webUrlPattern.matcher(url).matches()) {
			return "http://" + url;
		}
		return url;
	}

	public static String normalize(String url) { return fixUrl(url); }

	/** True for an address the web view can load: http, https, file, content, about, javascript, asset or resource. */
	public static boolean isWebUrl(String url) {
		return URLUtil.isValidUrl(url);
	}

	/** Undoes %XX escapes (UTF-8). */
	public static String decodeUrl(String url) {
		return Uri.decode(url);
	}

	/** Escapes every character but letters, digits and _-!.~'()*, so the result is fit for a query value and a file name. */
	public static String encode(String s) {
		return Uri.encode(s);
	}

	/** The icon file name for a URL; URLs that differ only in case share one file. */
	public static String toFileName(String url) {
		return encode(url.toLowerCase());
	}

	public static String toKey(String url) { return toFileName(url); }

	/** Where the icon cached under this file name lives. */
	public static String getIconPath(String fileName) {
		return BrowserSettings.iconDir + fileName;
	}

	public static String iconPathFor(String fileName) { return getIconPath(fileName); }

	public static String getThumbnailPath(String fileName) { return getIconPath(fileName); }
}
