/*
 * Wraps a single OkHttpClient, built once per instance with two interceptors: the telemetry logger
 * first, then VideoHttpInterceptor for headers and latency.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdkOptions;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.share.telemetry.TelemetryLog;
import com.yahoo.mobile.client.share.yokhttp.TelemetryLogInterceptor;
import com.yahoo.mobile.client.share.yokhttp.YOkHttp;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.List;

public class YVideoOkHttp extends YOkHttp {
    private OkHttpClient client;

    public YVideoOkHttp(Context context,
                        FeatureManager featureManager,
                        YVideoSdkOptions config) {
        List<Interceptor> interceptors = new ArrayList<>();
        Interceptor telemetryInterceptor = TelemetryLogInterceptor.create(context,
                TelemetryLog.getInstance(), 1);

        // Telemetry is added before the header and latency interceptor, and the list keeps that
        // order when handed to YOkHttp.create.
        interceptors.add(telemetryInterceptor);
        interceptors.add(new VideoHttpInterceptor(featureManager, config));
        client = YOkHttp.create(interceptors);
    }

    /**
     * Returns the same client on every call, so all requests share its connection pool and
     * interceptors.
     */
    public OkHttpClient getClient() {
        return client;
    }
}
