package com.pelvolor.browsercn.weibo;

import android.content.Context;

import org.json.JSONException;

import com.pelvolor.weibo.AuthException;
import com.pelvolor.weibo.RequestListener;
import com.pelvolor.browsercommon.net.JsonResponseHandler;
import com.pelvolor.weibo.model.ErrorResponse;

final class SinaRequestWrapper implements RequestListener {
    Context context;
    final WeiboApiService service;
    private JsonResponseHandler responseHandler;

    public SinaRequestWrapper(WeiboApiService service, Context context, JsonResponseHandler handler) {
    	this.service = service;
        responseHandler = handler;
        this.context = context;
    }

    @Override
	public final void onError(final AuthException exception) {
    	// If the error message cannot be parsed, the login prompt is skipped but the error still
    	// reaches the wrapped handler.
    	try {
    	// these error codes ask the user to log in again
    	switch (ErrorResponse.parse(exception.getMessage()).errorCode) {
        case 21301:
        case 21327:
            // Posted to the service's handler so the dialog is created on that handler's thread.
            service.handler.post(new LoginPromptRunnable(this));
            break;
        }
    	} catch (JSONException e) {
    		
    	}
        // Posted for every error, whether or not a prompt was posted, after that prompt.
        service.handler.post(new Runnable() {
            @Override
            public void run() {
                responseHandler.onError(exception);
            }
        });
    }

    /** Handed on through the service's handler, so callers change their lists' data on the UI thread. */
    @Override
	public final void onComplete(final String response) {
        service.handler.post(new Runnable() {
            @Override
            public void run() {
                responseHandler.onComplete(response);
            }
        });
    }
}
