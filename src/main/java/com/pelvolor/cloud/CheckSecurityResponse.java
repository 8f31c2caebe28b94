/*
 * Response type for the "checksecurity" command; it adds only a fixed name for toString.
 */
package com.pelvolor.cloud;

public final class CheckSecurityResponse extends BaseResponse {

    @Override
    public final String toString() {
        return "CheckSecurityResponse";
    }
}
