/*
 * Receives push messages for an account and parses each one into an AuthNotificationInfo. Each
 * parsed message starts a CheckYakStatusTask tagged with the "comet" channel, which checks the
 * status off the UI thread.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.yahoo.comet.client.NotificationType;
import com.yahoo.push.session.NotificationSession;
import com.yahoo.push.session.SessionListener;
import com.yahoo.mobile.client.share.account.model.AuthNotificationInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class CometMessageListener implements SessionListener {
    private static final String TAG = "CometMessageListener";
    private Context mContext;

    public CometMessageListener(Context context) {
        mContext = context;
    }

    @Override
    public void onMessage(String yid, NotificationType type, JSONObject message) {
        AuthNotificationInfo authNotificationInfo;
        try {
            authNotificationInfo = AuthNotificationInfo.fromJson(message.toString());
            createCheckYakStatusTask(yid).execute(authNotificationInfo);
        } catch (JSONException e) {
            // A message that is not valid notification JSON is logged and dropped, and no task
            // starts.
            Log.e(TAG, "JSONException while parsing message");
        }
    }

    @Override
    public void onInvalidCredential(NotificationSession notificationSession) {

    }

    /**
     * Subclasses can override this to supply another task; the default sets the channel before
     * returning, since CheckYakStatusTask reads it during execution.
     */
    protected AsyncTask<AuthNotificationInfo, Void, YakStatusResponse> createCheckYakStatusTask(String yid) {
        CheckYakStatusTask task = new CheckYakStatusTask(mContext, yid);
        task.setChannel("comet");
        return task;
    }
}
