package com.yahoo.mobile.client.share.yokhttp;

import android.util.Log;

import d.ab;
import d.r;
import d.t;
import d.z;

import java.io.IOException;

/**
 * Interceptor that logs each request URL, plus the response code and every response header, at
 * debug level under the given tag.
 */
public class LoggingInterceptor implements t {

    private final String TAG;

    private LoggingInterceptor(String tag) {
        TAG = tag;
    }

    @Override
    public ab intercept(t.a chain) throws IOException {
        z request = chain.a();

        Log.d(TAG, "request url:" + request.a().toString());

        // The response is logged and then returned unchanged.
        ab response = chain.a(request);

        Log.d(TAG, "response code:" + response.c());
        Log.d(TAG, "response headers:");
        r headers = response.g();
        final int headerCount = headers.a();
        for (int i = 0; i < headerCount; i++) {
            Log.d(TAG, String.format("   %s:%s", headers.a(i), headers.b(i)));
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
