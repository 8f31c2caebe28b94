package com.pelvolor.browsercommon;

/**
 * The cloud's last verdict for a site (SecurityCheckCallback writes it): the site's address, its
 * security level and category. checkUrlSecurity applies it to later pages of that site without
 * asking the cloud again.
 */
final class SecureUrlRule {
	final WebViewTab tab;
	String url;
	String level;
	String type;

	/**
	 * The byte argument is ignored.
	 */
	SecureUrlRule(WebViewTab tab, byte unused) {
		this.tab = tab;
	}
}
