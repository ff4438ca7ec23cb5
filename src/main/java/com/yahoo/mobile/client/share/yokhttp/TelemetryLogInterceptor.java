package com.yahoo.mobile.client.share.yokhttp;

import android.content.Context;
import android.os.SystemClock;

import com.yahoo.mobile.client.share.telemetry.Telemetry;
import com.yahoo.mobile.client.share.telemetry.TelemetryLog;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

import java.io.IOException;

/**
 * Retries a request until response.isSuccessful() is true or maxRetries attempts have run, logging the timing
 * of every attempt.
 */
public class TelemetryLogInterceptor implements Interceptor {

    private final TelemetryLog telemetryLog;
    private final int maxRetries;
    private final Context appContext;

    private TelemetryLogInterceptor(Context context, TelemetryLog telemetryLog, int maxRetries) {
        // Keeps only the application context, so no shorter-lived context is held by the
        // interceptor.
        this.appContext = context.getApplicationContext();
        this.telemetryLog = telemetryLog;
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        int retries = 0;

        Request request = chain.request();

        Response response = null;
        // A do-while loop, so at least one attempt is made even when maxRetries is 0 or negative.
        // With maxRetries 3, retries takes the values 0, 1 and 2, giving at most three attempts.
        do {
            if (response != null) {
                // The previous response's body() is closed before the request is sent again.
                response.body().close();
                request = request.newBuilder().build();
            }
            // elapsedRealtime is monotonic, so the measured duration is not affected by wall-clock
            // changes. The logged timestamp uses currentTimeMillis.
            final long startTime = SystemClock.elapsedRealtime();

            String networkType = "unknown";
            if (appContext != null) {
                networkType = Telemetry.getNetworkType(appContext);
            }

            // An IOException here leaves the loop and reaches the caller; only completed responses
            // are retried.
            response = chain.proceed(request);

            final long duration = SystemClock.elapsedRealtime() - startTime;
            final int statusCode = response.code();

            telemetryLog.logNetworkTime(
                "okhttp",
                System.currentTimeMillis(),
                duration,
                request.url().toString(),
                response.body() != null ? response.body().contentLength() : 0,
                String.valueOf(statusCode),
                retries,
                networkType);

            if (response.isSuccessful()) {
                break;
            }
        } while (++retries < maxRetries);

        // After the last attempt, the response is returned whether or not isSuccessful() is true.
        return response;
    }

    /**
     * Create a TelemetryLogInterceptor
     * 
     * @param context
     *            the android context reference
     * @param telemetryLog
     *            the TelemetryLog to log the stats
     * @param maxRetries
     *            max number of retries before returning response
     * @return The TelemetryLogInterceptor
     */
    public static TelemetryLogInterceptor create(Context context, TelemetryLog telemetryLog, int maxRetries) {
        return new TelemetryLogInterceptor(context, telemetryLog, maxRetries);
    }
}
