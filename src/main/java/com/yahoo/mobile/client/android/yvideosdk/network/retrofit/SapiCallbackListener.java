/*
 * Holds the context for one SAPI call and handles the parts shared by its typed subclasses.
 * response records the status code, the length of the status message and the Latency header, which
 * subclasses read through getters after calling super. failure logs errors and reports two kinds
 * of them. Instrumentation goes through a weakly held listener, so each use first checks that it
 * still exists, and every reported call carries the URL given at construction.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.location.Location;

import com.google.gson.JsonSyntaxException;
import com.yahoo.mobile.client.android.yvideosdk.ErrorCodeUtils;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdkOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Retrofit SAPI callback base class which handles common response and failure cases
 */
public class SapiCallbackListener<T> extends RetrofitCallback<T> {
    private static final String TAG = SapiCallbackListener.class.getSimpleName();

    private final Location mLocation;
    private final YVideoSdkOptions mVideoSdkOptions;
    private final VideoResponseListener mVideoResponseListener;
    private List<String> mUuids;
    private WeakReference<YVideoInstrumentationListener> mInstrumentationListenerRef;
    private String mUrl;
    private int mStatusCode;
    private String mResponseLength;
    private long mLatency;

    public SapiCallbackListener(List<String> uuids, Location location,
                                VideoResponseListener videoResponseListener,
                                YVideoInstrumentationListener instrumentationListener,
                                String url) {
        mLocation = location;
        // Options come from the SDK singleton at construction rather than from the caller.
        mVideoSdkOptions = YVideoSdk.getInstance().getConfig();
        mUuids = uuids;
        mVideoResponseListener = videoResponseListener;
        // Held weakly so this listener does not keep the instrumentation listener alive; it may
        // read as null later.
        mInstrumentationListenerRef = new WeakReference<>(instrumentationListener);
        mUrl = url;
    }

    @Override
    void response(Call<T> call, Response<T> response) {
        mStatusCode = response.code();
        // This is the length of the HTTP status message, not of the body: a message of "OK" gives
        // "2".
        mResponseLength =
                response.message() != null ? Integer.toString(response.message().length()) : null;
        // Latency is parsed as a long from the response header named Latency and later passed
        // unchanged to instrumentation.
        mLatency = Long.parseLong(response.headers().get("Latency"));

        // Unsuccessful responses are only logged here; subclasses decide what to instrument.
        if (!response.isSuccessful()) {
            Log.e(TAG, "onResponse response code: " + mStatusCode + " error: " + response.errorBody()
                    .toString());
        }
    }

    // Failure called when there is a network issue, or if the response pipeline fails (ie. deserialization)
    @Override
    void failure(Call<T> call, Throwable throwable) {
        Log.e(TAG, "onFailure call " + call + " throwable: " + throwable);
        // Only encoding and JSON syntax failures are reported, with codes 20 and 22. Any other
        // throwable, such as a network error, is only logged.
        if (throwable instanceof UnsupportedEncodingException) {
            Log.e(TAG, "Encoding unsupported", throwable);
            if (getVideoInstrumentationListener().get() != null) {
                getVideoInstrumentationListener().get().logGeneralPlaybackError(
                        20,
                        ErrorCodeUtils.createErrorString(throwable));
            }
            // Reported as status 200 with no length and empty data; the latency is whatever an
            // earlier response set, or 0 if none did.
            instrumentResponse(mLatency, 200, null, "");

        }
        else if (throwable instanceof JsonSyntaxException) {
            Log.e(TAG, "ERROR parsing JSON", throwable);
            if (getVideoInstrumentationListener().get() != null) {
                getVideoInstrumentationListener().get().logGeneralPlaybackError(
                        22,
                        ErrorCodeUtils.createErrorString(throwable));
            }
            // Instrument response, as we were able to contact Sapi but the response parsing failed
            instrumentResponse(mLatency, 200, null, "");
        }

    }

    /**
     * Every video whose status code is not "100" is reported with that status as the error code;
     * for example, status "404" logs code 404. Nothing is logged when the list is null or empty or
     * the listener is gone.
     */
    protected void logInvalidVideosFromList(final List<YVideo> videoList) {
        if (videoList != null && !videoList.isEmpty()) {
            for (YVideo yvideo : videoList) {
                if (!"100".equals(yvideo.getStatusCode())
                        && mInstrumentationListenerRef.get() != null) {
                    String errorString = "Sapi returned error for " + yvideo.getId();
                    getVideoInstrumentationListener().get().logGeneralPlaybackError(
                            Integer.parseInt(yvideo.getStatusCode()), errorString);
                }
            }
        }
    }

    public Location getLocation() {
        return mLocation;
    }

    public YVideoSdkOptions getOptions() {
        return mVideoSdkOptions;
    }

    public List<String> getUuids() {
        return mUuids;
    }

    public VideoResponseListener getVideoResponseListener() {
        return mVideoResponseListener;
    }

    public WeakReference<YVideoInstrumentationListener> getVideoInstrumentationListener() {
        return mInstrumentationListenerRef;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getResponseLength() {
        return mResponseLength;
    }

    public long getLatency() {
        return mLatency;
    }

    /**
     * Does nothing once the instrumentation listener is gone.
     */
    protected void instrumentResponse(long latency, int status, String length, String data) {
        if (mInstrumentationListenerRef.get() != null) {
            mInstrumentationListenerRef.get().logVideoApiCall(mUrl, latency, status, length, data);
        }
    }
}
