/*
 * Receiver of session events. onMessage gets the user id, the delivery type and the message's data
 * object, which may be null.
 */
package com.yahoo.push.session;

import com.yahoo.comet.client.NotificationType;

import org.json.JSONObject;

public interface SessionListener {
    void onMessage(String userId, NotificationType pushService, JSONObject message);

    void onInvalidCredential(NotificationSession notificationSession);
}
