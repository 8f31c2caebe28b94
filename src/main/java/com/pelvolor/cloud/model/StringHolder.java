/*
 * Mutable box for one string whose public field can be replaced by anyone holding the reference.
 */
package com.pelvolor.cloud.model;

public final class StringHolder {
	public StringHolder(String s) {
		this.value = s;
	}

	public String value;
}
