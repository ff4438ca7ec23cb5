/*
 * Adapts Retrofit's callback into the package-private response and failure hooks. onResponse
 * forwards only while the cancelled flag is clear. onFailure records whether the call was
 * cancelled and then always forwards.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import com.yahoo.mobile.client.share.logging.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback to handle network response
 */
public abstract class RetrofitCallback<T> implements Callback<T> {
    private static final String TAG = RetrofitCallback.class.getSimpleName();
    /**
     * Set only in onFailure, from the call's own cancel state.
     */
    private boolean cancelled;
    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (!cancelled) {
            response(call, response);
        } else {
            Log.e(TAG, "onResponse called after response cancelled");
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        cancelled = call.isCanceled();
        failure(call, t);
    }

    abstract void response(Call<T> call, Response<T> response);

    abstract void failure(Call<T> call, Throwable t);
}
