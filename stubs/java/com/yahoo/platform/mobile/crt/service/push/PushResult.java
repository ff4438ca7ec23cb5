// Stand-in for the push service library (com.yahoo.platform.mobile.crt.service.push, not served):
// the outcome of a subscribe or unsubscribe.
package com.yahoo.platform.mobile.crt.service.push;

public enum PushResult {
    ERR_OK("OK");

    private final String mDescription;

    PushResult(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }
}
