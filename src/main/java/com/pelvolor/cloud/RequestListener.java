/*
 * Callback for a request's outcome. onFailure covers build, configuration, network and server
 * errors alike, while onSuccess gets the request after a 200 reply that parsed without error.
 */
package com.pelvolor.cloud;

public interface RequestListener {
	void onFailure();

	void onSuccess(BaseRequest request);
}
