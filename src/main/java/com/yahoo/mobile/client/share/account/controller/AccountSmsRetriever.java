/*
 * Waits for a verification SMS through the Play services SMS Retriever API and exposes progress as
 * a State of tag and message, which can be served to a WebView as a JSON response. startListening
 * starts the retriever task; once that task succeeds, a receiver is registered for retrieved-SMS
 * broadcasts. That receiver, the task listeners and stopListening all overwrite the same state
 * field. getState and the XHR methods read that field, so startListening or stopListening must run
 * before them.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.webkit.WebResourceResponse;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSmsRetriever {
    /**
     * The tag is TAG_STATUS for progress or failures, or TAG_SMS when the message holds the
     * received SMS text.
     */
    public static class State {
        String mTag;
        String mMessage;

        public State(String tag, String message) {
            this.mTag = tag;
            this.mMessage = message;
        }

        public String getTag() { return mTag; }
        public String getMessage() {return mMessage; }
    }

    private static final String TAG = "AccountSmsRetriever";

    private static final String SMS_RETRIEVED_ACTION = "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    private static final String EXTRA_STATUS = "com.google.android.gms.auth.api.phone.EXTRA_STATUS";
    private static final String EXTRA_SMS_MESSAGE = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    private static final String SEND_PERMISSION = "com.google.android.gms.auth.api.phone.permission.SEND";

    static final String STATUS_LISTENING = "listening";
    static final String STATUS_TIMED_OUT = "timed out";
    static final String STATUS_NOT_LISTENING = "not listening";
    static final String STATUS_NOT_STARTED_LISTENING = "not started listening";
    static final String STATUS_APP_COLLISION = "app collision";
    static final String STATUS_INCORRECT_NUMBER_OF_CERTIFICATES = "incorrect number of certificates";
    public static final String TAG_SMS = "sms";
    public static final String TAG_STATUS = "status";

    /**
     * Shared by the start, stop and receiver paths. It is not cleared after unregistering, so a
     * later unregister of the same receiver can throw IllegalArgumentException, which both callers
     * catch.
     */
    SmsBroadcastReceiver mSmsBroadcastReceiver;
    State mAccountSmsRetrieverState;
    Task<Void> mTask;
    OnSuccessListener<Void> mOnSuccessListener;
    OnFailureListener mOnFailureListener;

    public  AccountSmsRetriever() {
    }

    /**
     * The state set last here holds until a task listener replaces it: success stores "listening",
     * failure stores the exception's text.
     */
    public void startListening(final Context context) throws InterruptedException, ExecutionException, TimeoutException {
        mTask = getSmsRetrieverTask(context);
        mOnSuccessListener  = new OnSuccessListener<Void>(){

            @Override
            public void onSuccess(Void aVoid) {
                mAccountSmsRetrieverState = new State(TAG_STATUS, STATUS_LISTENING);

                // Start listening for SMS Retriever broadcasts.
                IntentFilter intentFilter =
                        new IntentFilter();
                intentFilter.addAction(SMS_RETRIEVED_ACTION);
                // A receiver left from an earlier start is unregistered first, so repeated starts
                // keep a single registration; the catch covers a receiver that already
                // unregistered itself.
                if (mSmsBroadcastReceiver != null) {
                    try {
                        stopReceiving(context, mSmsBroadcastReceiver);
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, e);
                    }
                }
                mSmsBroadcastReceiver = new SmsBroadcastReceiver();
                // Requiring SEND_PERMISSION means only broadcasters holding that permission are
                // delivered to this receiver.
                context.registerReceiver(mSmsBroadcastReceiver, intentFilter, SEND_PERMISSION, null);
            }
        };
        mTask.addOnSuccessListener(mOnSuccessListener);
        mOnFailureListener = new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                mAccountSmsRetrieverState = new State(TAG_STATUS, e.toString());
            }
        };

        mTask.addOnFailureListener(mOnFailureListener);
        mAccountSmsRetrieverState = new State(TAG_STATUS, STATUS_NOT_STARTED_LISTENING);
    }

    /**
     * Being non-private, this can be overridden within the package to supply a different task.
     */
    Task<Void> getSmsRetrieverTask(final Context context)  {
        return SmsRetriever.getClient(context).startSmsRetriever();
    }

    /**
     * Always ends in the "not listening" state, even when no receiver was ever registered.
     */
    public void stopListening(final Context context) {
        if (mSmsBroadcastReceiver != null) {
            try {
                stopReceiving(context, mSmsBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e);
            }
        }
        mAccountSmsRetrieverState = new State(TAG_STATUS, STATUS_NOT_LISTENING);
    }

    private void stopReceiving(Context context, SmsBroadcastReceiver smsBroadcastReceiver) {
        context.unregisterReceiver(smsBroadcastReceiver);
    }

    public State getState() {
        return mAccountSmsRetrieverState;
    }

    /**
     * Throws NullPointerException while the state is still null. Example: the state ("status",
     * "listening") becomes {"status":"listening"} served as UTF-8 JSON.
     */
    public WebResourceResponse getXhrResponse() {
        String jsonString = getJsonString(mAccountSmsRetrieverState.getTag(), mAccountSmsRetrieverState.getMessage());
        return new WebResourceResponse("application/json", "UTF-8", new ByteArrayInputStream(jsonString.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Reports a caller-supplied error under the status key without touching the stored state.
     */
    public WebResourceResponse getXhrErrorResponse(String error) {
        String jsonString = getJsonString(TAG_STATUS, error);
        return new WebResourceResponse("application/json", "UTF-8", new ByteArrayInputStream(jsonString.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Builds a one-entry JSON object; if put throws JSONException, the result is an empty string.
     */
    private String getJsonString(String key, String value) {
        String jsonString = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            Log.e(TAG, e);
        }
        return jsonString;
    }

    class SmsBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                Status smsRetrieverStatus = (Status) bundle.get(EXTRA_STATUS);
                // A broadcast without a status leaves both the state and the registration
                // unchanged.
                if (smsRetrieverStatus == null) {
                    return;
                }
                // Per the code's own labels, 0 is success and is the only case that keeps the
                // receiver registered, storing the SMS text under TAG_SMS. 15, 13, 10 and any
                // other code unregister and record a status message, with unrecognized codes
                // stored as their decimal text.
                switch(smsRetrieverStatus.getStatusCode()) {
                    case 0:
                        // Success
                        String message = (String) bundle.get(EXTRA_SMS_MESSAGE);
                        mAccountSmsRetrieverState = new State(TAG_SMS, message);
                        break;
                    case 15:
                        stopReceiving(context, this);
                        // Waiting for SMS timed out
                        mAccountSmsRetrieverState = new State(TAG_STATUS, STATUS_TIMED_OUT);
                        break;
                    case 13:
                        stopReceiving(context, this);
                        // App collision
                        mAccountSmsRetrieverState = new State(TAG_STATUS, STATUS_APP_COLLISION);
                        break;
                    case 10:
                        stopReceiving(context, this);
                        // App has incorrect number of certificates
                        mAccountSmsRetrieverState = new State(TAG_STATUS, STATUS_INCORRECT_NUMBER_OF_CERTIFICATES);
                        break;
                    default:
                        stopReceiving(context, this);
                        // unrecognized status
                        mAccountSmsRetrieverState = new State(TAG_STATUS, Integer.toString(smsRetrieverStatus.getStatusCode()));
                }
            }
        }
    }

}
