package com.pelvolor.weibo;

import java.util.ArrayList;

/**
 * Ordered request parameters. A null value is not added, so optional arguments left null are not
 * sent.
 */
public class RequestParams {

	final ArrayList<String> keys = new ArrayList<String>();
	final ArrayList<String> values = new ArrayList<String>();

	public void put(String key, String value) {
		if (value != null) {
			keys.add(key);
			values.add(value);
		}
	}

	public void add(String key, String value) {
		put(key, value);
	}
}
