package com.yahoo.mobile.client.android.yvideosdk.videoads.events;

import android.content.Context;

import d.ab;
import d.e_2;
import d.f_2;
import d.u;

import java.net.URI;
import java.util.HashMap;

/**
 * HTTP access for the events package. requestType names the HTTP method.
 */
public interface HttpHandler {

    /**
     * Media type for JSON request bodies, encoded as UTF-8.
     */
    public static final u JSON = u.a("application/json; charset=utf-8");

    public HttpResponse fetchResponseFromURL(URI url, HashMap<String, String> headers, Context context, String requestType, byte[] data);

    public ab fetchHttpResponseFromURL(URI url, HashMap<String, String> headerInfo, Context context, String type, byte[] body);

    public HttpResponse getHTTPRequest(Context context, String url);

    public e_2 asyncRequest(String request, HashMap<String, String> headers, f_2 callback);
}
