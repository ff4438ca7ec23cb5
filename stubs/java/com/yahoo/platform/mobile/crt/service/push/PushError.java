// Stand-in for the push service library (com.yahoo.platform.mobile.crt.service.push, not served):
// a delivery failure with its message.
package com.yahoo.platform.mobile.crt.service.push;

public class PushError {
    private final String mMessage;

    public PushError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
