/*
 * Sends HTTP GET and POST requests through one OkHttp client, created once inside a lazily built
 * singleton. The client has 3-second connect and read timeouts, follows redirects and uses an
 * interceptor that sets the user agent from ScrubUtil on every request. getHTTPRequest turns a URL
 * string into a URI and calls fetchResponseFromURL. That calls fetchHttpResponseFromURL, which
 * chooses doGet or doPost by method name and rejects any non-200 status; fetchResponseFromURL then
 * wraps a success in YHttpResponse. Failures along this path are logged and come back as null or
 * as an empty YHttpResponse rather than as exceptions. asyncRequest instead enqueues a GET and
 * reports through the caller's Callback.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.events;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.OkHttpUtil;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.ScrubUtil;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.YLog;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * This is the YHttpHandler which implements HttpHandler.
 * This is used to implement HTTP-specific getResponse from given URL
 */
public class YHttpHandler implements HttpHandler {

    private final static String TAG = YHttpHandler.class.getSimpleName();

    /**
     * Created on the first getInstance call; the synchronized getter makes concurrent first calls
     * share one instance.
     */
    private static YHttpHandler sInstance;
    /**
     * Shared by every request, so OkHttp's connection pool is reused across calls. Stays null if
     * client creation in the constructor throws.
     */
    private OkHttpClient httpClient;

    /**
     * Returns an instance of the YHttpHandler class.
     * @return YHttpHandler instance
     */
    public synchronized static YHttpHandler getInstance(){
        if (sInstance == null) {
            sInstance = new YHttpHandler();
        }

        return sInstance;
    }

    /**
     * Instantiate Okhttp client
     */
    private YHttpHandler() {
        try {
            // A failure here is only logged. httpClient then stays null for the life of the
            // singleton, since getInstance never rebuilds it.
            this.httpClient = newInstance(ScrubUtil.getUserAgentString());
        } catch (Exception e) {
            YLog.i( "videoadsdk_", "Error creating http client " + e.getMessage(), Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
    }

    @Override
    public YHttpResponse getHTTPRequest(Context context, String requestUrl) {
        YLog.i("videoadsdk_", "YHttpHandler:getHTTPRequest:" + requestUrl, Constants.LogSensitivity.YAHOO_SENSITIVE);

        URI requestURI = null;
        try {
            // A null or empty URL skips parsing and yields a YHttpResponse wrapping nothing, whose
            // status stays 404 so isSuccess is false. A URL that fails URI parsing ends the same
            // way.
            if( !TextUtils.isEmpty(requestUrl) ) {
                requestURI = new URI( requestUrl );
            }
        } catch (URISyntaxException e) {
            YLog.i( "videoadsdk_", "URISyntaxException " + e.getMessage(), Constants.LogSensitivity.YAHOO_SENSITIVE);
        }

        // A URI that parses is fetched as a GET with no headers and no body; that path can still
        // return null when the fetch fails.
        return requestURI == null ? new YHttpResponse(null)
                : fetchResponseFromURL(requestURI, null , context,"GET",null);
    }

    @Override
    public YHttpResponse fetchResponseFromURL(URI uri, HashMap<String, String> headers, Context context, String httpMethod, byte [] postData) {
        try{
            // A null here covers bad URIs, network errors and non-200 statuses alike, so callers
            // cannot tell these apart from the return value.
            Response httpResponse = fetchHttpResponseFromURL(uri, headers, context, httpMethod, postData);
            if( httpResponse == null )
                return null;

            // Wrapping extracts the body text through OkHttpUtil, and that text is then logged in
            // full at verbose level.
            YHttpResponse response = new YHttpResponse(httpResponse);
            YLog.v("videoadsdk_", "YHttpHandler:fetchResponseFromURL: The http response string is "+ response.getResponseText(), Constants.LogSensitivity.YAHOO_SENSITIVE );
            return response;
        } catch (Exception e) {
            YLog.w( "videoadsdk_", "YHttpHandler:fetchResponseFromURL: Http connection failed! Exiting gracefully...", Constants.LogSensitivity.YAHOO_SENSITIVE, e );
            return null;
        }
    }

    @Override
    public Response fetchHttpResponseFromURL(URI uri, HashMap<String, String> headers, Context context, String httpMethod, byte [] postData) {
        try {
            Response httpResponse = null;
            if (uri == null) {
                YLog.e("videoadsdk_", "YHttpHandler:fetchHttpResponseFromURL: The URI provided is null", Constants.LogSensitivity.WHOLE_WORLD );
                return null;
            }

            // A null, empty or case-insensitive "GET" method goes to doGet. Any other value, for
            // example "PUT" or "DELETE", is sent as a POST carrying postData.
            if( httpMethod == null || httpMethod.length() == 0 || httpMethod.equalsIgnoreCase("GET") ){
                httpResponse = doGet( context, uri, headers );
            } else {
                httpResponse = doPost( context, uri, headers, postData );
            }

            if( httpResponse == null )
                return null;

            // Only exactly 200 counts as success, so 201 or 204 are rejected too. A rejected
            // response is closed here to release its connection. A 200 response is returned still
            // open, and the caller must consume or close it.
            if( httpResponse.code() != 200 ){
                YLog.e("videoadsdk_", "YHttpHandler:fetchHttpResponseFromURL: Http response status code is not OK! Received response status code is " + httpResponse.code(), Constants.LogSensitivity.WHOLE_WORLD );
                httpResponse.close();
                return null;
            }

            YLog.i( "videoadsdk_", "YHttpHandler:fetchHttpResponseFromURL: The response status code is OK", Constants.LogSensitivity.WHOLE_WORLD );
            return httpResponse;

        } catch (Exception e) {
            YLog.w( "videoadsdk_", "YHttpHandler:fetchHttpResponseFromURL: Http connection failed! Exiting gracefully...", Constants.LogSensitivity.WHOLE_WORLD, e );
            return null;
        }
    }

    @Override
    public Call asyncRequest(String urlString, HashMap<String, String> headers, Callback callback) {
        // Headers are built the same way as in doGet; an empty set only logs a warning and the
        // request is still sent.
        Headers headerBuilder = OkHttpUtil.toHeaders(headers, true);
        if( headerBuilder.size() == 0 ){
            YLog.w( "videoadsdk_", "YHttpHandler:doGet: No headers provided. Make sure that this is intentional!", Constants.LogSensitivity.YAHOO_SENSITIVE );
        }

        Request request = new Request.Builder()
                .url(urlString)
                .headers(headerBuilder)
                .build();

        // enqueue runs the call on OkHttp's dispatcher threads and reports to callback; the
        // returned Call lets the caller cancel it. Unlike the synchronous path, the status code is
        // not checked here.
        Call call = httpClient.newCall(request);
        call.enqueue(callback);
        return call;
    }

    /**
     * Perform a GET request on the given URI:
     * @param applicationContext
     * @param uri
     * @param headers
     * @return the response received for the request
     */
    private Response doGet(Context applicationContext, URI uri, HashMap<String, String> headers) {
        Response response = null;
        URL url = null;
        try {
            // toURL throws MalformedURLException for an unknown scheme, which is handled here. For
            // a non-absolute URI it throws IllegalArgumentException, which propagates to the catch
            // in fetchHttpResponseFromURL.
            url = uri.toURL();
        } catch (MalformedURLException e) {

            YLog.e( "videoadsdk_", "YHttpHandler:doGet: The url " + uri + " is invalid! Can't proceed with the GET request" , Constants.LogSensitivity.YAHOO_SENSITIVE, e);
            return response;
        }

        Headers headerBuilder = OkHttpUtil.toHeaders(headers, true);
        if( headerBuilder.size() == 0 ){
            YLog.w( "videoadsdk_", "YHttpHandler:doGet: No headers provided. Make sure that this is intentional!", Constants.LogSensitivity.YAHOO_SENSITIVE );
        }

        Request request = new Request.Builder()
                .url(url)
                .headers(headerBuilder)
                .build();
        try {
            // execute blocks the calling thread for up to the client timeouts, so this must not
            // run on Android's main thread. Any exception is logged and leaves response null.
            response = httpClient.newCall(request).execute();
            YLog.i("videoadsdk_", "YHttpHandler:doGet: Http request status code is : " + String.valueOf(response.code()), Constants.LogSensitivity.YAHOO_SENSITIVE);

        } catch (Exception e) {
            YLog.e( "videoadsdk_", "YHttpHandler:doGet: A network issue or some unknown problem occurred..." + e.getMessage() + " !", Constants.LogSensitivity.YAHOO_SENSITIVE, e);
            YLog.e( "videoadsdk_", "YHttpHandler:doGet: The URL hit is " + uri, Constants.LogSensitivity.YAHOO_SENSITIVE );
            YLog.e( "videoadsdk_", "YHttpHandler:doGet: The headers used are "+ headerBuilder.toString(), Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        if( response != null ) {
            YLog.v( "videoadsdk_", "YHttpHandler:doGet: The status of http response received is "
                    + response.code(), Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        return response;
    }

    /**
     * Perform a POST request to the given URI
     * @param applicationContext
     * @param uri
     * @param headers
     * @param postData
     * @return the response received for the request
     */
    private Response doPost(Context applicationContext, URI uri, HashMap<String, String> headers, byte [] postData) {
        Response response = null;

        URL url = null;
        try {
            url = uri.toURL();
        } catch (MalformedURLException e) {
            YLog.e( "videoadsdk_", "YHttpHandler:doPost: The url " + uri + " is invalid! Can't proceed with the POST request", Constants.LogSensitivity.YAHOO_SENSITIVE, e );
            return response;
        }

        Headers headerBuilder = OkHttpUtil.toHeaders(headers, true);
        if( headerBuilder.size() == 0 ){
            YLog.w( "videoadsdk_", "YHttpHandler:doPost: No headers provided. Make sure that this is intentional!", Constants.LogSensitivity.YAHOO_SENSITIVE );
        }

        // The body is always labelled with the JSON media type, whatever postData holds.
        RequestBody body = RequestBody.create(JSON, postData);
        Request request = new Request.Builder()
                .url(url)
                .headers(headerBuilder)
                .post(body)
                .build();
        try {
            response = httpClient.newCall(request).execute();
        } catch(Exception e) {
            YLog.e( "videoadsdk_", "YHttpHandler:doPost: A network issue or some unknown problem occurred..." + e.getMessage() + " !", Constants.LogSensitivity.YAHOO_SENSITIVE, e);
            YLog.e( "videoadsdk_", "YHttpHandler:doPost: The URL hit is " + uri, Constants.LogSensitivity.YAHOO_SENSITIVE );
            YLog.e( "videoadsdk_", "YHttpHandler:doPost: The headers used are "+ headerBuilder.toString(), Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        if( response != null ) {
            YLog.v( "videoadsdk_", "YHttpHandler:doPost: The status of http response received is "
                    + response.code(), Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        return response;
    }

    private OkHttpClient newInstance(String userAgent) throws Exception {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each timeout is 3000 ms, so a stalled connect or read fails after 3 seconds instead of
        // waiting for OkHttp's longer default.
        builder.connectTimeout(3000L, TimeUnit.MILLISECONDS );
        builder.readTimeout(3000L, TimeUnit.MILLISECONDS );
        // Registered as an application interceptor, so it runs once per call even when redirects
        // are followed.
        builder.addInterceptor(new UserAgentInterceptor(userAgent));
        // Redirects are followed transparently, including those that switch between HTTP and
        // HTTPS, so the 200 check only ever sees the final response.
        builder.followRedirects(true);
        builder.followSslRedirects(true);

        return builder.build();
    }

    /**
     * Non-static inner class, so each instance holds a reference to the enclosing handler.
     */
    private class UserAgentInterceptor implements Interceptor {

        private final String userAgent;

        public UserAgentInterceptor(String userAgent) {
            this.userAgent = userAgent;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // header() replaces any User-Agent already on the request, so one passed in the
            // caller's header map is overwritten.
            Request requestWithUserAgent = originalRequest.newBuilder()
                    .header("User-Agent", userAgent)
                    .build();
            return chain.proceed(requestWithUserAgent);
        }
    }
}
