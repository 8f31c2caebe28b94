/*
 * IOException subclass with no message, so getMessage returns null.
 */
package com.pelvolor.cloud.util;

import java.io.IOException;

public final class StreamException extends IOException {

	public StreamException() {
		super();
	}

}
