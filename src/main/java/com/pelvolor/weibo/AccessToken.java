package com.pelvolor.weibo;

import android.text.TextUtils;

/**
 * An OAuth2 access token and the time it expires, in milliseconds since the epoch (0: never).
 */
public class AccessToken {

	private String accessToken = "";
	private long expiresAt = 0L;

	public AccessToken() {
	}

	public AccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		setExpiresIn(expiresIn);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public long getExpiresAt() {
		return expiresAt;
	}

	/**
	 * expires_in is in seconds from now; empty or "0" leaves a token that never expires.
	 */
	public void setExpiresIn(String expiresIn) {
		expiresAt = TextUtils.isEmpty(expiresIn) || "0".equals(expiresIn) ? 0L
				: System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
	}

	public String getToken() {
		return getAccessToken();
	}

	public void setToken(String token) {
		setAccessToken(token);
	}

	public long getExpiresTime() {
		return getExpiresAt();
	}
}
