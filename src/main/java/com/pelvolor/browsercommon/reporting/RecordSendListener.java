package com.pelvolor.browsercommon.reporting;

import com.pelvolor.cloud.BaseRequest;
import com.pelvolor.cloud.RequestListener;

import java.util.List;

/**
 * Drops the sent URL records once the cloud has accepted them; on any failure they are kept for
 * the next send.
 */
final class RecordSendListener implements RequestListener {
    private final List sent;

    RecordSendListener(List sent) {
        this.sent = sent;
    }

    @Override
    public final void onFailure() {
    }

    @Override
    public final void onSuccess(BaseRequest request) {
        if (request.newResponse().getResult() == 200) {
            synchronized (RecordInfoHelper.records) {
                RecordInfoHelper.records.removeAll(sent);
            }
        }
    }
}
