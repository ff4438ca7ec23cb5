/*
 * Captures the body text and status code of an OkHttp response once, at construction, so later
 * reads never touch the response again. A null response leaves the text null and the status at
 * 404.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.events;

import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.OkHttpUtil;

import okhttp3.Response;

/**
 * This class wraps the response from the httpClient.
 */
public class YHttpResponse implements HttpResponse {

    private Response mResponse;
    private String mResponseText;
    private int mStatusCode = 404; //Http not found error

    public YHttpResponse(Response response) {
        if(response != null ){
            mResponse = response;
            mResponseText = OkHttpUtil.getResponseBody(mResponse);
            mStatusCode = response.code();
        }
    }

    @Override
    public String getResponseText() {
        return mResponseText;
    }

    @Override
    public boolean isSuccess() {
        // Only status 200 counts as success, so an instance built from a null response reports
        // false.
        return mStatusCode == 200;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Status Code: "+ mStatusCode);
        sb.append(", Response: "+ mResponseText);

        return sb.toString();
    }
}
