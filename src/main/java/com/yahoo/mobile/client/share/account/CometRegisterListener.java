/*
 * Runs when registering an account with the push service completes. On success it subscribes the
 * session to the sign-in tag and attaches the listener that starts status checks; on failure it
 * only logs a warning.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.util.Log;

import com.yahoo.comet.client.CometClient;
import com.yahoo.comet.client.ErrorCode;
import com.yahoo.push.session.CompletionCallback;
import com.yahoo.push.session.NotificationResult;
import com.yahoo.push.session.NotificationSession;
import com.yahoo.mobile.client.share.account.notification.CometMessageListenerDedupDecorator;

import java.util.HashSet;
import java.util.Set;

public class CometRegisterListener implements CompletionCallback {
    private static final String TAG = "CometRegisterListener";
    private Context mContext;

    public CometRegisterListener(Context context) {
        mContext = context;
    }

    @Override
    public void onComplete(NotificationResult notificationResult, NotificationSession notificationSession) {
        if (notificationResult.getCode() == ErrorCode.ERR_OK) {
            Set<String> currentTags = new HashSet<String>();
            currentTags.add("/membership/signin");
            // The tag set passed here holds only "/membership/signin".
            notificationSession.setTags(currentTags, null);

            // The listener is attached only after the tags are set, and CometMessageListener is
            // wrapped in CometMessageListenerDedupDecorator before any message reaches it.
            CometClient.getInstance("membership", "CR-SDK v=1;id=membership;sig=YOUR_COMET_SIGNATURE")
                    .setMessageListener(notificationSession, new CometMessageListenerDedupDecorator(new CometMessageListener(mContext), mContext));
        } else {
            Log.w(TAG, "Register account to Comet channel fail");
        }
    }
}
