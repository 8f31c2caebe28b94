// Stand-in for the legacy Google ads SDK: banner sizes (a is the standard banner).
package com.google.ads;

public final class AdSize {

	public static final AdSize a = new AdSize();

	private AdSize() {
	}
}
