/*
 * An OkHttp interceptor that stamps every outgoing request with the feature manager's user agent
 * and the configured cookie header. It then times the round trip and adds the elapsed milliseconds
 * to the response as a Latency header.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.os.SystemClock;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdkOptions;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class VideoHttpInterceptor implements Interceptor {
    public static final String USER_AGENT = "User-Agent";
    public static final String COOKIE = "Cookie";
    public static final String LATENCY = "Latency";
    private FeatureManager mFeatureManager;
    private YVideoSdkOptions mConfig;

    public VideoHttpInterceptor(FeatureManager featureManager,
                                YVideoSdkOptions config) {
        mFeatureManager = featureManager;
        mConfig = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any existing value of the same name rather than adding a second one.
        Request request = chain.request().newBuilder()
                .header(USER_AGENT, mFeatureManager.getSapiUserAgent())
                .header(COOKIE, mConfig.getCookieHeader(mConfig.getYConfigCookies()))
                .build();

        // elapsedRealtime is monotonic, so wall-clock changes do not affect the measured latency.
        // The measurement covers everything chain.proceed does, including later interceptors and
        // the network.
        long beforeSending = SystemClock.elapsedRealtime();

        Response response = chain.proceed(request);
        long latency = SystemClock.elapsedRealtime() - beforeSending;

        response = response.newBuilder()
                .header(LATENCY, Long.toString(latency))
                .build();

        return response;
    }
}
