package com.pelvolor.weibo;

import java.net.HttpURLConnection;

/**
 * Signs API requests with the OAuth2 access token in the Authorization header.
 */
public class AuthRequest {

	public void sign(HttpURLConnection connection, AccessToken token) {
		if (token != null && token.getAccessToken() != null && token.getAccessToken().length() > 0) {
			connection.setRequestProperty("Authorization", "OAuth2 " + token.getAccessToken());
		}
	}
}
