/*
 * Lists Snoopy error kinds, each with a fixed readable message that getMsg returns.
 */
package com.yahoo.mobile.client.android.snoopy;

/**
 * YSNSnoopyError enums
 */
public enum YSNSnoopyError {
    SNOOPY_ERR_NETWORK("network not available"),
    SNOOPY_ERR_YI13N_NOT_INITIALIZED("yi13n not initialized"),
    SNOOPY_ERR_BC_INVALID_FORMAT("bcookie not valid"),
    SNOOPY_ERR_BC_MATCH_NOTFOUND("bcookie doesn't match the bcookie we have cached"),
    SNOOPY_ERR_BC_NOT_AVAILABLE("bcookie can not be retrieved from YQL"),
    SNOOPY_ERR_UNKNOWN("unknown error"),
    SNOOPY_ERR_UNKNOWN_YI13N_ERROR("unknown yi13n error")
    ;

    /**
     * Set once in the constructor and never changed.
     */
    private String mMsg;

    private YSNSnoopyError(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
