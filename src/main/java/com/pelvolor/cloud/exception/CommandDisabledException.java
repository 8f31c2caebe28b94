/*
 * Checked exception with a fixed message, raised to signal that a command is disabled.
 */
package com.pelvolor.cloud.exception;

public final class CommandDisabledException extends Exception {

	public CommandDisabledException() {
		super("Commond is disabled!");
	}

}
