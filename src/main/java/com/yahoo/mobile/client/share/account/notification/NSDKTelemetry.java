/*
 * Reports client-side telemetry for push notifications to YSNSnoopy and is called by both dedup
 * decorators. They log a received event for every incoming message and a dispatched event for
 * every message handed on. logReceivedEvent and logDispatchedEvent differ only in the event name.
 * logEvent builds EventParams from the delivery channel, fields of the notification's meta object,
 * the device ID and the delay since the producer's timestamp, then logs it directly.
 */
package com.yahoo.mobile.client.share.account.notification;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.share.account.controller.AccountUtils;

import org.json.JSONObject;

/**
 * Notification Services SDK Telemetry manager
 * Logs client-side telemetry events for Notification Services SDK
 */

class NSDKTelemetry {
    static final String EVENT_NOTIFICATION_DISPATCHED = "nsdk_notification_dispatched";
    static final String EVENT_NOTIFICATION_RECEIVED = "nsdk_notification_received";

    /**
     * Elapsed time reported when the producer timestamp is not earlier than the device clock, so
     * the value is never zero or negative.
     */
    static final long DEFAULT_TIME_ELAPSED = 1;
    static final String MESSAGE_KEY_TIMESTAMP = "timestamp";

    static final String TRACKING_PARAM_KEY_TIME_ELAPSED = "n_t_elap";

    /**
     * Channel values: the GCM decorator passes gcm and the comet decorator passes nagging.
     */
    static final String TRACKING_PARAM_VALUE_GCM = "gcm";
    static final String TRACKING_PARAM_VALUE_NAGGING = "nagging";

    private static final String TRACKING_PARAM_KEY_MESSAGE_ID = "n_mid";
    private static final String TRACKING_PARAM_KEY_NOTIF_ID = "n_nid";
    private static final String TRACKING_PARAM_KEY_PRODUCER_ID = "n_prd_id";
    private static final String TRACKING_PARAM_KEY_TARGET_TYPE = "n_tgt_ty";
    private static final String TRACKING_PARAM_KEY_NOTIF_RECEIVED_CHANNEL = "n_rcv_ch";
    private static final String TRACKING_PARAM_KEY_DEVICE_ID = "n_dvc_id";

    private static final String sMESSAGE_KEY_META = "meta";
    private static final String sMESSAGE_KEY_NOTIFICATION_ID = "notification_id";
    private static final String sMESSAGE_KEY_MESSAGE_ID = "message_id";
    private static final String sMESSAGE_KEY_PRODUCER_ID = "producer_id";
    private static final String sMESSAGE_KEY_TARGET_TYPE = "target_type";

    /**
     * Track 'received' event
     *
     * @param  notification JSON notification
     * @param  context The application context
     */
    static void logReceivedEvent(JSONObject notification, String receivedChannel, Context context) {
        logEvent(EVENT_NOTIFICATION_RECEIVED, receivedChannel, notification, context);
    }

    /**
     * Track 'dispatched' event
     *
     * @param  notification JSON notification
     * @param  context The application context
     */
    static void logDispatchedEvent(JSONObject notification, String receivedChannel, Context context) {
        logEvent(EVENT_NOTIFICATION_DISPATCHED, receivedChannel, notification, context);
    }

    /**
     * Direct log event with meta-data to YSNSnoopy
     *
     * @param  eventName received / dispatched
     * @param  notification JSON notification
     */
    private static void logEvent(String eventName, String receivedChannel, JSONObject notification, Context context) {

        EventParams params = new EventParams();

        // 1. Add received channel
        params.addToStore(TRACKING_PARAM_KEY_NOTIF_RECEIVED_CHANNEL, receivedChannel);

        // A null notification still produces an event that carries only the channel.
        if (notification != null) {

            // 2. Add meta info
            final JSONObject meta = notification.optJSONObject(sMESSAGE_KEY_META);

            // Everything below, including the device ID, is added only when the notification has a
            // meta object.
            if (meta != null) {
                // optString returns an empty string for a missing key, so the notification,
                // producer and target IDs are always added, while the message ID is skipped when
                // it is empty.
                params.addToStore(TRACKING_PARAM_KEY_NOTIF_ID, meta.optString(sMESSAGE_KEY_NOTIFICATION_ID));
                String messageId = meta.optString(sMESSAGE_KEY_MESSAGE_ID);
                if (!TextUtils.isEmpty(messageId)) {
                    params.addToStore(TRACKING_PARAM_KEY_MESSAGE_ID, messageId);
                }
                params.addToStore(TRACKING_PARAM_KEY_PRODUCER_ID, meta.optString(sMESSAGE_KEY_PRODUCER_ID));
                params.addToStore(TRACKING_PARAM_KEY_TARGET_TYPE, meta.optString(sMESSAGE_KEY_TARGET_TYPE));

                //Device ID
                params.addToStore(TRACKING_PARAM_KEY_DEVICE_ID, AccountUtils.getDeviceId(context));

                // 3. Calculate time-elapsed
                if (!TextUtils.isEmpty(meta.optString(MESSAGE_KEY_TIMESTAMP))) {
                    long now = System.currentTimeMillis();
                    // The timestamp must parse as a long. It is compared with
                    // System.currentTimeMillis, so it is read as epoch milliseconds.
                    long producerTimeStamp = Long.parseLong(meta.optString(MESSAGE_KEY_TIMESTAMP));

                    long timeElapsed = DEFAULT_TIME_ELAPSED;
                    // Example: now 1000500 and producer 1000000 give 500, while producer 1000600
                    // keeps the default of 1.
                    if (now > producerTimeStamp) {
                        timeElapsed = now - producerTimeStamp;
                    }
                    params.addToStore(TRACKING_PARAM_KEY_TIME_ELAPSED, timeElapsed);
                }
            }
        }

        // 4. Direct log event
        YSNSnoopy.getInstance().logDirectEvent(eventName, params, 100);
    }
}
