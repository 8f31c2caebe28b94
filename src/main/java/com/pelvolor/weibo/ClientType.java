package com.pelvolor.weibo;

/**
 * The app registrations the client can sign in as; each has its Weibo app key (client_id).
 * The browser's registered key is not part of its source, so NS carries a placeholder key.
 */
public enum ClientType {
	NS("0000000000");

	final String appKey;

	ClientType(String appKey) {
		this.appKey = appKey;
	}
}
