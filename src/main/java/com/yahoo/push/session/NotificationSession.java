/*
 * Session for one combination of app, account and notification type. It holds the listeners for
 * incoming messages, a registrar service built from the account's cookie, and a stored client id.
 * The id lives in private SharedPreferences under a key built from the app id, account id and
 * notification type, so each combination keeps its own id. The registrar is given this session as
 * its client-id store, and PushMessageListener reads the listener list and the context to deliver
 * messages on the main thread.
 */
package com.yahoo.push.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.yahoo.comet.client.ErrorCode;
import com.yahoo.comet.client.NotificationType;
import com.yahoo.comet.client.request.AuthenticatedCometService;
import com.yahoo.comet.client.request.CometService;
import com.yahoo.comet.client2.CometClient;
import com.yahoo.push.session.identity.Account;
import com.yahoo.push.session.identity.YahooCookieAccount;
import com.yahoo.push.session.tags.SetTagsRequest;
import com.yahoo.push.session.tags.TagResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Represents the lifecycle of a notification session.
 */
public class NotificationSession implements CometClient.ClientIdStore {

    private Account account;
    private String appId;
    private NotificationType notificationType;

    /**
     * Adding the same listener twice makes PushMessageListener deliver every message to it twice.
     */
    private final List<SessionListener> listeners = Collections.synchronizedList(new ArrayList<SessionListener>());

    Context context;
    private SharedPreferences preferences;
    private String sessionKey;
    private AuthenticatedCometService registrar;

    public NotificationSession(String appId, Account account, Context context, NotificationType notificationType) {
        this.account = account;
        this.appId = appId;
        this.notificationType = notificationType;
        this.context = context;
        // The key is built from appId, account and notificationType, so those must be assigned
        // first. A null notificationType throws here.
        sessionKey = buildSessionKey();
        preferences = context.getSharedPreferences("notification_service_preference", Context.MODE_PRIVATE);
        // The cast accepts only the cookie-bearing account class; any other Account subclass
        // throws ClassCastException. Because the session passes itself as the client-id store, the
        // registrar reads and writes the id through getClientId and setClientId.
        registrar = new AuthenticatedCometService(((YahooCookieAccount) account).getCookie(), this, context);
    }


    /**
     * Adds a listener to the session.  Incoming messages will be sent to the listener.
     */
    public void addListener(SessionListener sessionListener) {
        synchronized (listeners) {
            listeners.add(sessionListener);
        }
    }


    public NotificationType getNotificationType() {
        return notificationType;
    }

    public String getUserId() {
        return account.getId();
    }

    /**
     * Tags for the current session's user. Setting them is not implemented; the callback
     * receives a result with {@code ERR_NOT_IMPLEMENTED}.
     * @param tags Strings associated with the current user; must not be null or empty.
     * @param callback Callback that receives the result
     */
    public void setTags(Set<String> tags, final TagResultCallback callback) {

        if (tags == null || tags.isEmpty()) {
            throw new IllegalArgumentException("tags can not be null or empty list");
        }

        if (callback != null) {
            // No request is sent; the result is built and delivered on the calling thread. With a
            // null callback, the call does nothing after the argument check.
            SetTagsRequest request = new SetTagsRequest(ErrorCode.ERR_NOT_IMPLEMENTED, this, tags);
            callback.onResult(request);
        }
    }


    List<SessionListener> getListeners() {
        return listeners;
    }

    public Account getAccount() {
        return account;
    }

    public String getNaggingPath() {
        return "/nagging/" + appId + "/" + context.getPackageName() + "/*";
    }

    public CometService getRegistrar() {
        return registrar;
    }

    @Override
    public String getClientId() {
        // Returns an empty string when no id has been stored under this session's key.
        return preferences.getString(sessionKey, "");
    }

    @Override
    public void setClientId(String clientId) {
        // apply() writes to disk asynchronously, but the new value is visible to getClientId at
        // once.
        preferences.edit().putString(sessionKey, clientId).apply();

    }

    private String buildSessionKey() {
        // For example, app "a", account id "u1" and a type whose toString() is PUSH give
        // private_a_u1_PUSH.
        String id = "private_" + appId + "_" + account.getId() + "_" + notificationType.toString();
        return id;
    }
}
