/*
 * Response type for "extlogin"; it adds only a fixed name for toString.
 */
package com.pelvolor.cloud;

public final class ExtLoginResponse extends BaseResponse {

    @Override
    public final String toString() {
        return "ExtLoginResponse";
    }
}
