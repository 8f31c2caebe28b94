package com.pelvolor.browsercommon.util;

import java.util.regex.Pattern;

public final class Patterns {
	/** A web address with or without its scheme, e.g. "www.example.com/a?b=1". */
	public static final Pattern webUrlPattern = android.util.Patterns.WEB_URL;
}
