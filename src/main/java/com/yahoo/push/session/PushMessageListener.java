/*
 * Parses each incoming message body as JSON and hands its data object to every listener of the
 * session, with one main-thread post per listener. Malformed JSON is logged and dropped without
 * notifying anyone.
 */
package com.yahoo.push.session;

import android.os.Handler;

import com.yahoo.comet.client.CometLog;
import com.yahoo.comet.client.NotificationType;
import com.yahoo.comet.client.request.CometService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class PushMessageListener implements CometService.MessageListener {

    private static final String TAG = PushMessageListener.class.getName();

    private final NotificationSession session;

    public PushMessageListener(NotificationSession session) {
        this.session = session;
    }

    @Override
    public void onMessage(final String messageBody) {
        try {
            final JSONObject json = new JSONObject(messageBody);
            // The session lock is held only while the posts are queued. Listeners run later on the
            // main looper, outside the lock.
            synchronized (session) {
                List<SessionListener> listeners = session.getListeners();
                for (final SessionListener listener : listeners) {
                    new Handler(session.context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // optJSONObject returns null when data is missing or is not an object,
                            // so a listener can receive a null message. The type passed is always
                            // PUSH.
                            listener.onMessage(session.getAccount().getId(), NotificationType.PUSH, json.optJSONObject("data"));
                        }
                    });
                }
            }
        } catch (JSONException e) {
            CometLog.error(TAG, "Invalid JSON: " + messageBody);
        }
    }
}
