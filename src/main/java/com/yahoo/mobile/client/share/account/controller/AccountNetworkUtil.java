/*
 * Detects a captive portal ("walled garden") by requesting an endpoint that should answer HTTP
 * 204, doing so on an AsyncTask and reporting through a TaskCallback. A single shared instance
 * holds the in-progress flag and the time of the last portal sighting. checkForWalledGarden starts
 * a check only when none is running and that sighting is missing or older than five minutes;
 * otherwise it answers WALLED_GARDEN at once. onPostExecute updates the shared state and then
 * calls the callback stored by the most recent start.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.os.AsyncTask;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class AccountNetworkUtil {

    public interface TaskCallback {
        void onCompleted(TaskResponse response);
    }
    public enum TaskResponse {
        UNKNOWN, WALLED_GARDEN, NOT_WALLED_GARDEN
    }

    private static AccountNetworkUtil sInstance;
    private static final long FIVE_MINS = 300000;

    public static final String TAG = AccountNetworkUtil.class.getSimpleName();

    public static final String IS_WALLED_GARDEN = "isWalledGarden";
    public static final String NOT_WALLED_GARDEN = "notWalledGarden";
    private static final int WALLED_GARDEN_SOCKET_TIMEOUT_MS = 10000;
    private static final String mWalledGardenUrl = "http://clients3.google.com/generate_204";

    private TaskCallback mTaskCallback;

    boolean isCheckForWalledGardenInProgress;                     // prevent multiple execution
    /**
     * -1 means no portal has been seen since the last clean result, which makes the next call run
     * a fresh request.
     */
    private long lastWalledGardenCheckAt;      // not a captive portal resets this value to -1

    private AccountNetworkUtil() {
        isCheckForWalledGardenInProgress = false;
        lastWalledGardenCheckAt = -1;
    }

    public synchronized static AccountNetworkUtil getInstance() {
        if (sInstance == null) {
            sInstance = new AccountNetworkUtil();
        }

        return sInstance;
    }

    static void resetInstance() {
        sInstance = null;
    }

    /**
     * A null callback throws at once. While a check is running, or within five minutes of seeing a
     * portal, the caller gets WALLED_GARDEN without any network request.
     */
    public void checkForWalledGarden(TaskCallback callback) {
        if (callback == null) {
            throw new RuntimeException(TAG +": checkForWalledGarden(): task callback can not be null.");
        }
        if (!isCheckForWalledGardenInProgress && isLastCheckStale()) {
            mTaskCallback = callback;
            new WalledGardenCheck().execute();
        } else {
            callback.onCompleted(TaskResponse.WALLED_GARDEN);
        }
    }

    private boolean isLastCheckStale() {
        // Example: a portal seen at time T makes a call at T+300000 answer from the cached result
        // and a call at T+300001 start a new request.
        return ((lastWalledGardenCheckAt == (-1)) ||
                (System.currentTimeMillis() - lastWalledGardenCheckAt) > FIVE_MINS);
    }
    
    class WalledGardenCheck extends AsyncTask<Void, Void, TaskResponse> {

        @Override
        protected void onPreExecute() {
            isCheckForWalledGardenInProgress = true;
        }

        @Override
        protected TaskResponse doInBackground(Void... params) {
            HttpURLConnection urlc = null;
            TaskResponse result = TaskResponse.UNKNOWN;
            try {
                URL url = new URL(mWalledGardenUrl);

                // a captive portal answers this request with something other than http code "204"
                urlc = (HttpURLConnection) url.openConnection();
                // Redirects are not followed, so a portal's redirect shows up as its own status,
                // such as 302, and counts as WALLED_GARDEN.
                urlc.setInstanceFollowRedirects(false);
                urlc.setConnectTimeout(WALLED_GARDEN_SOCKET_TIMEOUT_MS);
                urlc.setReadTimeout(WALLED_GARDEN_SOCKET_TIMEOUT_MS);
                urlc.setUseCaches(false);
                urlc.getInputStream();

                result = urlc.getResponseCode() != 204 ?
                        TaskResponse.WALLED_GARDEN : TaskResponse.NOT_WALLED_GARDEN;
            } catch (IOException e) {
                Log.d("BaseWebViewActivity", "Walled garden check - probably not a portal: exception " + e);
            } finally {
                if (urlc != null) {
                    urlc.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(TaskResponse result) {
            isCheckForWalledGardenInProgress = false;

            // UNKNOWN keeps the previous timestamp, so an earlier portal sighting still counts.
            switch(result) {
                case WALLED_GARDEN:
                    lastWalledGardenCheckAt = System.currentTimeMillis();
                    break;

                case NOT_WALLED_GARDEN:
                    lastWalledGardenCheckAt = -1;
                    break;

                default:
                    break;
            }

            mTaskCallback.onCompleted(result);
        }
    }
}
