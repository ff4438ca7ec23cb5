/*
 * Contract for issuing HTTP requests. Blocking calls return either an HttpResponse or a raw okhttp
 * Response, and an asynchronous call returns an okhttp Call that reports to a Callback.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.events;

import android.content.Context;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;

import java.net.URI;
import java.util.HashMap;

public interface HttpHandler {

    /**
     * Media type for JSON request bodies, UTF-8 encoded.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public HttpResponse fetchResponseFromURL(URI url, HashMap<String, String> headers, Context context, String requestType, byte[] data);

    public Response fetchHttpResponseFromURL(URI url, HashMap<String, String> headerInfo, Context context, String type, byte[] body);

    public HttpResponse getHTTPRequest(Context context, String url);

    public Call asyncRequest(String request, HashMap<String, String> headers, Callback callback);
}
