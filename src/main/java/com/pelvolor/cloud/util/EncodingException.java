/*
 * IOException subclass carrying a message, so handlers that catch IOException also catch it.
 */
package com.pelvolor.cloud.util;

import java.io.IOException;

public final class EncodingException extends IOException {

	public EncodingException(String s) {
		super(s);
	}

}
