/*
 * Outcome of an HTTP request: a success flag and the response body text.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.events;

public interface HttpResponse {

    public boolean isSuccess();

    public String getResponseText();

    public String toString();
}
