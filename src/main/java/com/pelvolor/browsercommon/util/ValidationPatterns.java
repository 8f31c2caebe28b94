/*
 * Reuses the platform's email-address and phone patterns as constants for checking account form
 * input.
 */
package com.pelvolor.browsercommon.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Formats the account forms accept.
 */
public final class ValidationPatterns {
	public static final Pattern EMAIL = Patterns.EMAIL_ADDRESS;
	public static final Pattern MOBILE = Patterns.PHONE;
}
