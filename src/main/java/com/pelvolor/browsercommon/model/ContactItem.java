package com.pelvolor.browsercommon.model;

/**
 * A Weibo friend: the user id, screen name, avatar address and the sort key the list groups by.
 * SnsContactDao stores it as a contact row (uid, name, url, letter).
 */
public final class ContactItem {
	public String id;
	public String screenName;
	public String profileImageUrl;
	public String sortKey;
}
