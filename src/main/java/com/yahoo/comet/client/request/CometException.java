/*
 * Checked exception carrying the failure text for comet operations, with an optional cause;
 * listeners receive it for send and subscribe failures.
 */
package com.yahoo.comet.client.request;

public class CometException extends Exception {

    public CometException(String detailMessage) {
        super(detailMessage);
    }

    public CometException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
