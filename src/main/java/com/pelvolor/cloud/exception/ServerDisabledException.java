/*
 * Checked exception with a fixed message, raised to signal that the server is disabled.
 */
package com.pelvolor.cloud.exception;

public final class ServerDisabledException extends Exception {

	public ServerDisabledException() {
		super("Server is disabled!");
	}

}
