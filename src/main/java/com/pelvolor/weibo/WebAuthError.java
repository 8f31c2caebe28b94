package com.pelvolor.weibo;

/**
 * The authorize page failed to load in the WebView: its description, error code and address.
 */
public class WebAuthError extends Exception {

	private final int errorCode;
	private final String failingUrl;

	public WebAuthError(String description, int errorCode, String failingUrl) {
		super(description);
		this.errorCode = errorCode;
		this.failingUrl = failingUrl;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getFailingUrl() {
		return failingUrl;
	}
}
