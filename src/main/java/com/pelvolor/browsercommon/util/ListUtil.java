package com.pelvolor.browsercommon.util;

import java.util.List;

public final class ListUtil {

	/** Empties the list; a null list is left alone. */
	public static void clear(List list) {
		if (list != null) {
			list.clear();
		}
	}
}
