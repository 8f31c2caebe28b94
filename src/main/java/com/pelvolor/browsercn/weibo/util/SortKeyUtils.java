package com.pelvolor.browsercn.weibo.util;

import android.icu.text.Transliterator;

/**
 * Sort keys for friend names: the name in upper-case Latin letters (Chinese characters as their
 * pinyin), so that its first character is the letter the name is listed under.
 */
public final class SortKeyUtils {

	private static Transliterator toLatin;

	private SortKeyUtils() {
	}

	/** The name's key, e.g. "ZHANG SAN" for 张三, or "#" when it does not start with a letter. */
	public static synchronized String getSortKey(String name) {
		if (toLatin == null) {
			toLatin = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Any-Upper");
		}
		String key = toLatin.transliterate(name).trim();
		if (key.length() == 0 || key.charAt(0) < 'A' || key.charAt(0) > 'Z') {
			return "#";
		}
		return key;
	}
}
