/*
 * Logs at debug level the URL of each request before passing it on, then the response's status
 * code and every header. The response is returned unchanged and its body is not read. Instances
 * come only from create, which takes the log tag.
 */
package com.yahoo.mobile.client.share.yokhttp;

import android.util.Log;

import okhttp3.Response;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;

import java.io.IOException;

public class LoggingInterceptor implements Interceptor {

    private final String TAG;

    private LoggingInterceptor(String tag) {
        TAG = tag;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        Log.d(TAG, "request url:" + request.url().toString());

        // If proceed throws, the IOException passes straight up and only the URL has been logged.
        Response response = chain.proceed(request);

        Log.d(TAG, "response code:" + response.code());
        Log.d(TAG, "response headers:");
        Headers headers = response.headers();
        final int headerCount = headers.size();
        for (int i = 0; i < headerCount; i++) {
            Log.d(TAG, String.format("   %s:%s", headers.name(i), headers.value(i)));
        }

        return response;
    }

    /**
     * Create a LoggingInterceptor
     * 
     * @param tag
     *            Log tag
     * @return The logging interceptor
     */
    public static LoggingInterceptor create(String tag) {
        return new LoggingInterceptor(tag);
    }

}
