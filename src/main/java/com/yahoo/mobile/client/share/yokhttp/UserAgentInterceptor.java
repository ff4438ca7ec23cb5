/*
 * Builds one User-Agent string at construction from the app name, the version and device build
 * fields, and sets it on every request passed through the chain.
 */
package com.yahoo.mobile.client.share.yokhttp;

import android.os.Build;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

import java.io.IOException;

public class UserAgentInterceptor implements Interceptor {
    private static final String USER_AGENT_HEADER_NAME = "User-Agent";

    private final String mUserAgent;

    /**
     * Initialized the user agent to be used in the header
     * 
     * @param appName
     *            Android app name
     * @param versionName
     *            Android app version name
     * @param versionCode
     *            Android app version code
     */
    public UserAgentInterceptor(String appName, String versionName, int versionCode) {
        StringBuilder sb = new StringBuilder();
        // For appName "Mail", versionName "2.1" and versionCode 7 on an SDK 23 device, the result
        // is "Mail/2.1.7 (Android; 23; <model>; <brand>)".
        sb.append(appName)
                .append('/')
                .append(versionName)
                .append('.')
                .append(versionCode);

        sb.append(" (Android; ")
                .append(Build.VERSION.SDK_INT)
                .append("; ")
                .append(Build.MODEL)
                .append("; ")
                .append(Build.BRAND)
                .append(")");
        mUserAgent = sb.toString();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // header() replaces any User-Agent the caller already set instead of adding a second one.
        Request requestWithUserAgent = chain.request()
                .newBuilder()
                .header(USER_AGENT_HEADER_NAME, mUserAgent)
                .build();

        return chain.proceed(requestWithUserAgent);
    }


}
