/*
 * Runs a SafetyNet attestation for a hex nonce and posts the result to a device-verification
 * endpoint. The constructor builds a GoogleApiClient auto-managed by the given FragmentActivity,
 * and doInBackground only starts the attest call. If the returned status is successful, the
 * transform callback posts the original nonce and the JWS result as JSON with the b, f and fs
 * cookies; otherwise it only logs. Builder is the only way to create the task and rejects a null
 * activity or nonce.
 */
package com.yahoo.mobile.client.share.account;

import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultTransform;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;
import com.yahoo.mobile.client.share.account.model.QueryParamsMap;
import com.yahoo.mobile.client.share.account.model.exception.HttpConnectionException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task for generating and sending safetyNet attestation.
 *
 * Usage:
 * SafetyNetAttestationTask task = new SafetyNetAttestationTask.Builder()
 *         .setActivity(activity).setNonce(nonce).build();
 * task.execute();
 */
public class SafetyNetAttestationTask extends AsyncTask<Object, Object, Void> {
    static final String TAG = "SafetyNetAttestTask";
    /**
     * Relative path appended to the server URI in buildRequestUrl.
     */
    static final String VERIFY_DEVICE_PATH = "api/v1/services/verifyDevice";
    /**
     * JSON key under which the JWS attestation string is sent.
     */
    static final String KEY_ATTESTATION = "android_attestation";
    static final String KEY_NONCE = "nonce";

    private GoogleApiClient mGoogleApiClient;
    private SafetyNetParams mParams;

    /**
     * Runs on whichever thread calls Builder.build, so the client is created there rather than in
     * the background.
     */
    private SafetyNetAttestationTask(SafetyNetParams params) {
        mParams = params;
        mGoogleApiClient = buildGoogleApiClient();
    }

    /**
     * enableAutoManage ties the client's connect and disconnect to the activity's lifecycle.
     */
    GoogleApiClient buildGoogleApiClient() {
        return new GoogleApiClient.Builder(mParams.activity)
                .addApi(SafetyNet.API)
                .enableAutoManage(mParams.activity, createOnConnectionFailedListener())
                .build();
    }

    /**
     * A connection failure is only logged, so no attestation is sent.
     */
    GoogleApiClient.OnConnectionFailedListener createOnConnectionFailedListener() {
        return new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
                Log.e(TAG,
                        "Error connecting to Google Play Services.  "
                                + connectionResult.getErrorCode() + " " + connectionResult.getErrorMessage());
            }
        };
    }

    // Executed on background thread
    @Override
    protected Void doInBackground(Object... objects) {
        // The hex nonce is converted to bytes for the request, and the result is handled by the
        // transform; this method returns without waiting for it.
        SafetyNet.SafetyNetApi.attest(
                mGoogleApiClient,
                AccountUtils.hexStringToByteArray(mParams.nonce))
                .then(createResultTransform());
        return null;
    }

    /**
     * Returns null in both cases, so nothing is chained after the transform; a non-success status
     * is only logged, with its code and message.
     */
    ResultTransform<SafetyNetApi.zza, Result> createResultTransform() {
        return new ResultTransform<SafetyNetApi.zza, Result>() {
            @Override
            public PendingResult<Result> onSuccess(SafetyNetApi.zza result) {
                com.google.android.gms.common.api.Status status = result.getStatus();
                if (status.isSuccess()) {
                    sendAttestation(result);
                } else {
                    Log.e(TAG, "Error: " + status.getStatusCode() + " " + status.getStatusMessage());
                }
                return null;
            }
        };
    }

    /**
     * Called from the transform callback; HTTP or JSON failures are logged and not retried.
     */
    void sendAttestation(SafetyNetApi.zza result) {
        String attestation = result.getJwsResult();

        Map<String, String> headers = new HashMap<>();
        AccountManager am = (AccountManager) AccountManager
                .getInstance(mParams.activity);
        headers.put("Cookie",
                am.getBCookieFCookieFSCookie());

        try {
            am.getAccountNetworkAPI().executeJSONPost(
                    buildRequestUrl(),
                    headers,
                    createJsonPayload(mParams.nonce, attestation).toString());
        } catch (HttpConnectionException|JSONException e) {
            Log.e(TAG, "Error posting attestation, " + e.toString());
        }
    }

    /**
     * The base URI is combined with VERIFY_DEVICE_PATH and the default parameters added by
     * QueryParamsMap.
     */
    String buildRequestUrl() {
        Uri.Builder builder = AccountManager.serverUri("api.login.example")
                .encodedPath(VERIFY_DEVICE_PATH);
        new QueryParamsMap((AccountManager) AccountManager
                .getInstance(mParams.activity)).addToBuilder(builder);
        return builder.toString();
    }


    /**
     * The nonce is sent as the original hex string, not as the converted bytes.
     */
    JSONObject createJsonPayload(String nonce, String attestation)
            throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put(KEY_NONCE, nonce);
        payload.put(KEY_ATTESTATION, attestation);
        return payload;
    }

    public static class Builder {
        private SafetyNetParams mParams;

        public Builder() {
            mParams = new SafetyNetParams();
        }

        public Builder setActivity(FragmentActivity activity) {
            mParams.activity = activity;
            return this;
        }

        public Builder setNonce(String nonce) {
            mParams.nonce = nonce;
            return this;
        }

        /**
         * Only checks for null; whether the nonce is valid hex is not checked here.
         */
        public SafetyNetAttestationTask build() {
            if (mParams.activity == null) {
                throw new NullPointerException("Activity must not be null");
            }
            if (mParams.nonce == null) {
                throw new NullPointerException("Nonce must not be null");
            }

            return new SafetyNetAttestationTask(mParams);
        }
    }

    /**
     * The Builder hands this same object to the task, so any setter called on the Builder after
     * build also changes the built task's parameters.
     */
    public static class SafetyNetParams {
        FragmentActivity activity;
        String nonce;
    }
}
