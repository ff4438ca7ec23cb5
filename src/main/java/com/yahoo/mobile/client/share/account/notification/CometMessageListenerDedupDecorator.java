/*
 * Wraps a comet SessionListener so that each push message reaches it only once. Every message is
 * logged as received on the nagging channel. Only a non-null message whose IDs are not in
 * PushMessageCache is logged as dispatched, recorded and then forwarded. The cache is a
 * process-wide singleton that the GCM decorator also uses, so a message arriving on both channels
 * is forwarded once.
 */
package com.yahoo.mobile.client.share.account.notification;

import android.content.Context;

import com.yahoo.comet.client.NotificationType;
import com.yahoo.push.session.NotificationSession;
import com.yahoo.push.session.SessionListener;

import org.json.JSONObject;

/**
 *  Wraps a SessionListener and dedups comet messages based on message_id/notification_id.
 */
public class CometMessageListenerDedupDecorator implements SessionListener {
    private PushMessageCache mCache;
    private SessionListener mCometMessageListener;
    private Context mContext;

    public CometMessageListenerDedupDecorator(SessionListener cometMessageListener, Context context) {
        mCometMessageListener = cometMessageListener;
        mCache = PushMessageCache.getInstance(context);
        mContext = context;
    }

    @Override
    public void onMessage(String pageId, NotificationType type, JSONObject notification) {
        NSDKTelemetry.logReceivedEvent(notification, NSDKTelemetry.TRACKING_PARAM_VALUE_NAGGING, mContext);

        // The ID is cached before forwarding, so a copy that arrives later on either channel is
        // dropped. A null message is logged as received but never forwarded.
        if (notification != null && !mCache.hasMessage(notification)) {
            NSDKTelemetry.logDispatchedEvent(notification, NSDKTelemetry.TRACKING_PARAM_VALUE_NAGGING, mContext);
            mCache.addMessage(notification);
            mCometMessageListener.onMessage(pageId, type, notification);
        }
    }

    @Override
    public void onInvalidCredential(NotificationSession notificationSession) {
        mCometMessageListener.onInvalidCredential(notificationSession);
    }
}
