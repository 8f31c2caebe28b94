package com.pelvolor.browsercommon.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A URL split into the parts java.net.URI's seven-argument constructor takes. The path keeps any
 * query and fragment: "http://u@h:8080/a?b#c" gives scheme "http", userInfo "u", host "h",
 * port 8080 and path "/a?b#c". A missing part is null, a missing port -1.
 */
public final class ParsedUrl {
	private static final Pattern PARTS = Pattern.compile(
			"(?:([a-zA-Z][a-zA-Z0-9+.-]*)://)?(?:([^/?#@]*)@)?([^/?#:]*)(?::(\\d*))?(.*)");

	public final String scheme;
	public final String userInfo;
	public final String host;
	public final int port;
	public final String path;
	public final String pathWithQuery;

	public ParsedUrl(String url) {
		Matcher m = PARTS.matcher(url);
		m.matches();
		scheme = m.group(1);
		userInfo = m.group(2);
		host = m.group(3);
		port = (m.group(4) == null || m.group(4).length() == 0) ? -1 : Integer.parseInt(m.group(4));
		path = m.group(5);
		pathWithQuery = path;
	}
}
