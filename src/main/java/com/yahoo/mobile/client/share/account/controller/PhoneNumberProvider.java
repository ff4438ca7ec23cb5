/*
 * Lets the user pick a phone number from the Google hint picker, and answers in-page XHR requests
 * with small JSON bodies describing the picker state. The constructor builds an auto-managed
 * Credentials API client and the picker's pending intent up front. showPhoneNumberPicker launches
 * that intent, and the host activity forwards the result to returnPhoneNumberOnActivityResult to
 * read the chosen number. The three getXHR methods wrap a status or phone JSON object in a
 * WebResourceResponse so a WebView can serve it as a request's response.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebResourceResponse;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PhoneNumberProvider is a minimal implementation of phone number access through the Google hint picker.
 */
public class PhoneNumberProvider implements GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "PhoneNumberProvider";
    /**
     * Bound to the activity's lifecycle by enableAutoManage; here it is used only to build the
     * hint picker intent.
     */
    final GoogleApiClient mGoogleApiClient;
    private FragmentActivity mFragmentActivity;
    /**
     * Created once in the constructor, and reused by every showPhoneNumberPicker call.
     */
    PendingIntent mHintPickerIntent;

    /**
     * Request code that the host must pass back to returnPhoneNumberOnActivityResult.
     */
    public static final int REQUEST_CODE_PHONE_NUMBER = 2777;

    private static final String FAILED = "Hint picker failed";

    private static final String REQUESTING = "requesting";
    private static final String STATUS = "status";
    private static final String PHONE = "phone";

    public PhoneNumberProvider(FragmentActivity activity) {
        mFragmentActivity = activity;

        mGoogleApiClient = new GoogleApiClient.Builder(mFragmentActivity)
                .enableAutoManage(mFragmentActivity, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();

        // Asks the picker to offer phone numbers as identifiers.
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();

        mHintPickerIntent = Auth.CredentialsApi.getHintPickerIntent((GoogleApiClient) (Object) mGoogleApiClient, hintRequest);
    }

    public void showPhoneNumberPicker() throws IntentSender.SendIntentException {
        // The result arrives in the activity's onActivityResult under REQUEST_CODE_PHONE_NUMBER. A
        // cancelled pending intent surfaces as SendIntentException.
        mFragmentActivity.startIntentSenderForResult(mHintPickerIntent.getIntentSender(), REQUEST_CODE_PHONE_NUMBER, null, 0, 0, 0);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // The failure is only logged; no caller is told about it.
        Log.e(TAG, "onConnectionFailed:" + connectionResult);
    }

    public String returnPhoneNumberOnActivityResult(int requestCode, Intent data) {
        // Returns the credential's ID, which holds the picked phone number. It returns "" when the
        // request code differs or the Credential extra is missing or of another type.
        if (requestCode == REQUEST_CODE_PHONE_NUMBER){
            if (data.getParcelableExtra(Credential.EXTRA_KEY) != null
                    && data.getParcelableExtra(Credential.EXTRA_KEY) instanceof Credential) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                return credential.getId();
            }
        }
        return "";
    }

    /**
     * Retrieve an XHR fake json response for getting phone number
     * @return a {@link WebResourceResponse} returning the JSON response
     */
    public WebResourceResponse getXHRJsonResponseWhenRequesting() {
        String jsonResponseString = createJSONResponseRequesting();
        // The body is {"status":"requesting"}.
        return new WebResourceResponse("application/json", "UTF-8", new ByteArrayInputStream(jsonResponseString.getBytes()));
    }

    /**
     * Retrieve an XHR fake json response for request failed
     * @return a {@link WebResourceResponse} returning the JSON response
     */
    public WebResourceResponse getXHRJsonResponseWhenRequestFailed() {
        // The body is {"status":"Hint picker failed"}.
        String jsonResponseString = createJSONResponseRequestFailed();
        return new WebResourceResponse("application/json", "UTF-8", new ByteArrayInputStream(jsonResponseString.getBytes()));
    }

    /**
     * Retrieve an XHR fake json response for when phone number selected
     * @param phoneNumber the selected phone number
     * @return a {@link WebResourceResponse} returning the JSON response
     */
    public  WebResourceResponse getXHRJsonResponseWhenPhoneNumberSelected(String phoneNumber) {
        // For "+15551234567" the body is {"phone":"+15551234567"}.
        String jsonResponseString = createJsonResponsePhoneNumberSelected(phoneNumber);
        return new WebResourceResponse("application/json", "UTF-8", new ByteArrayInputStream(jsonResponseString.getBytes()));
    }

    private String createJSONResponseRequesting(){
        return getJsonResponseString(REQUESTING, STATUS,  "createJSONResponseRequesting threw exception:");
    }

    private String createJSONResponseRequestFailed(){
        return getJsonResponseString(FAILED, STATUS,  "createJSONResponseRequesting threw exception:");
    }

    private String createJsonResponsePhoneNumberSelected(String selectedPhoneNumber) {
        return getJsonResponseString(selectedPhoneNumber, PHONE, "createJsonResponsePhoneNumberSelected threw exception: ");
    }

    /**
     * Builds a one-key JSON object. On JSONException it logs and returns "", leaving the response
     * body empty. A null value makes JSONObject.put remove the key, which gives {}.
     */
    private String getJsonResponseString(String value, String parameter,  String errorMessage) {
        String jsonResponseString = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(parameter, value);
            jsonResponseString = jsonObject.toString();
        } catch (JSONException e) {
            Log.e(TAG, errorMessage, e);
        }
        return jsonResponseString;
    }
}
