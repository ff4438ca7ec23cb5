/*
 * Wraps a GCM PushService listener with the same received-then-dispatched telemetry and
 * PushMessageCache check as the comet decorator, using the gcm channel value. Only extras that are
 * not null and not already cached are forwarded to onNotify. Failures are passed through
 * unchanged.
 */
package com.yahoo.mobile.client.share.account.notification;

import android.content.Context;

import com.yahoo.platform.mobile.crt.service.push.PushError;
import com.yahoo.platform.mobile.crt.service.push.PushService;

import org.json.JSONObject;

/**
 * Wraps a GCM listener and dedups GCM messages based on notification_id/message_id.
 */
public class GcmMessageListenerDedupDecorator implements PushService.MessageListener {
    private PushMessageCache mPushMessageCache;
    private PushService.MessageListener mGCMMessageListener;
    private Context mContext;

    public GcmMessageListenerDedupDecorator(PushService.MessageListener gcmMessageListener, Context context) {
        mGCMMessageListener = gcmMessageListener;
        mPushMessageCache = PushMessageCache.getInstance(context);
        mContext = context;
    }

    @Override
    public void onNotify(String token, String title, JSONObject extras) {
        NSDKTelemetry.logReceivedEvent(extras, NSDKTelemetry.TRACKING_PARAM_VALUE_GCM, mContext);

        // Sharing the singleton cache with the comet path means an ID first seen there blocks this
        // delivery too.
        if (extras != null && !mPushMessageCache.hasMessage(extras)) {
            NSDKTelemetry.logDispatchedEvent(extras, NSDKTelemetry.TRACKING_PARAM_VALUE_GCM, mContext);
            mPushMessageCache.addMessage(extras);
            mGCMMessageListener.onNotify(token, title, extras);
        }
    }

    @Override
    public void onFailure(PushError failedTag) {
        mGCMMessageListener.onFailure(failedTag);
    }
}
