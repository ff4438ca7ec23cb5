/*
 * Loads the terms-of-service and privacy links from the login API using the account manager's
 * OkHttp client and an account's cookies. It delivers a LegalLinks pair or an error to a Listener
 * from onPostExecute. doInBackground returns the raw body on an HTTP success and null otherwise,
 * storing code 2200 and a message. onPostExecute parses the body with LegalLinksResponse and calls
 * onFailure on null or unparseable input.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.yahoo.mobile.client.share.account.model.QueryParamsMap;
import com.yahoo.mobile.client.share.account.model.exception.MembershipException;
import com.yahoo.mobile.client.share.account.util.JSONHelper;

import okhttp3.Response;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FetchLegalLinksTask extends AsyncTask<Void, Void, String> {

    /**
     * Either link stays null when the response lacks it.
     */
    public static class LegalLinks {
        public String termsLink;
        public String privacyLink;
    }

    public interface Listener {
        void onSuccess(LegalLinks legalLinks);
        void onFailure(int errCode, String errMsg);
    }

    protected AccountManager mAccountManager;
    private final Context mContext;
    private final String mYid;
    private final Listener mListener;
    /**
     * Every failure path sets the code to 2200, with a message taken from the response, the
     * exception or the parser.
     */
    private int mErrorCode;
    private String mErrorMessage;

    private static final String TAG = "FetchLegalLinksTask";

    // Endpoint for fetching the T&Cs/privacy
    private static final String LEGAL_LINKS_REQUEST_PATH = "api/v1/legal/links";

    public static class Builder {
        private Context mContext;
        private Listener mListener;
        private String mYid;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setYid(String yid) {
            mYid = yid;
            return this;
        }

        public Builder setListener(Listener listener) {
            mListener = listener;
            return this;
        }

        public FetchLegalLinksTask build() {
            return new FetchLegalLinksTask(this);
        }
    }

    private FetchLegalLinksTask(Builder builder) {
        mContext = builder.mContext;
        mAccountManager = (AccountManager)AccountManager.getInstance(mContext);
        mYid = builder.mYid;
        mListener = builder.mListener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            String url = getRequestUrl();
            OkHttpClient httpClient = mAccountManager.getAccountHttpClient();
            String cookieHeader = mAccountManager.buildCookiesHeaderForYid(mYid, Uri.parse(url));
            Response response = httpClient.newCall(new Request.Builder().url(url).addHeader("Cookie", cookieHeader).get().build()).execute();
            if (response.isSuccessful()) {
                // Any 2xx status counts as success, and the whole body is returned for
                // onPostExecute to parse.
                return response.body().string();
            } else {
                Log.e(TAG, "Unsuccessful response: " + response.message());
                mErrorCode = 2200;
                // The message here is the HTTP reason phrase, not the response body.
                mErrorMessage = response.message();
                response.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Error making request: " + e.toString());
            mErrorCode = 2200;
            mErrorMessage = e.getMessage();
        }
        // Null tells onPostExecute that the request failed; the error fields were set above.
        return null;
    }

    @Override
    protected void onPostExecute(String responseString) {
        if (responseString != null) {
            try {
                LegalLinksResponse response = new LegalLinksResponse(responseString);
                // With no listener registered, a parsed result falls through to the failure
                // branch, which also does nothing without a listener.
                if (mListener != null) {
                    mListener.onSuccess(response.mLinks);
                    return;
                }
            } catch (JSONException | MembershipException exception) {
                // Malformed JSON is reported as 2200 with the parser's message.
                mErrorCode = 2200;
                mErrorMessage = exception.getMessage();
            }
        }
        if (mListener != null) {
            mListener.onFailure(mErrorCode, mErrorMessage);
        }
    }

    private String getRequestUrl() {
        Uri.Builder builder = AccountManager.serverUri("api.login.example");
        builder.appendEncodedPath(LEGAL_LINKS_REQUEST_PATH);
        QueryParamsMap paramsMap = new QueryParamsMap(mAccountManager);
        paramsMap.addToBuilder(builder);
        return builder.toString();
    }

    private static class LegalLinksResponse {
        public static final String KEY_LINKS = "links";
        private static final String KEY_PRIVACY = "privacy";
        public static final String KEY_RESPONSE = "response";
        private static final String KEY_UTOS = "utos";

        public LegalLinks mLinks;

        /**
         * Expects {"response":{"links":{"utos":...,"privacy":...}}}. A missing response or links
         * object leaves both links null instead of raising an error. Malformed JSON, or a
         * non-object under those keys, throws.
         */
        public LegalLinksResponse(String jsonString) throws JSONException, MembershipException {
            if (jsonString == null) {
                throw new IllegalArgumentException("response can't be null");
            }

            mLinks = new LegalLinks();
            JSONObject response = new JSONObject(jsonString);
            if (response.has(KEY_RESPONSE)){
                if (response.getJSONObject(KEY_RESPONSE).has(KEY_LINKS)) {
                    JSONObject links = response.getJSONObject(KEY_RESPONSE).getJSONObject(KEY_LINKS);
                    mLinks.termsLink = JSONHelper.getOptionalField(links, KEY_UTOS);
                    mLinks.privacyLink = JSONHelper.getOptionalField(links, KEY_PRIVACY);
                }
            }
        }
    }
}
