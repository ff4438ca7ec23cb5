/*
 * Base of the comet services: the constructor stores the context in a static field, which the
 * channel registry uses for stored messages, and builds the client for the given URL. subscribe
 * checks its arguments and passes them to the client, and start and stop map to resume and pause.
 * The constructor is package-private, so subclasses must live in this package.
 */
package com.yahoo.comet.client.request;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.comet.client2.CometClient;

public abstract class CometService {

    /**
     * Static and overwritten by each new service, so with two services getAppContext returns the
     * context of the one built last.
     */
    private static Context appContext;

    /**
     * Protected so subclasses can set headers and the client id on it.
     */
    protected CometClient cometClient;

    public static Context getAppContext() {
        return appContext;
    }

    CometService(String cometUrl, Context context, CometClient.ClientIdStore clientIdStore) {
        appContext = context;
        cometClient = new CometClient(cometUrl, clientIdStore);
    }

    public interface OperationListener {
        void onSuccess();

        void onFailure(CometException cometException);
    }

    public interface MessageListener {
        void onMessage(String message);
    }

    public void subscribe(String channel, OperationListener operationListener, MessageListener messageListener) {
        // All three arguments are required: an empty or null channel, or a missing listener,
        // throws before anything is sent.
        if (TextUtils.isEmpty(channel)) {
            throw new IllegalArgumentException("mailbox is empty");
        }

        if (operationListener == null) {
            throw new IllegalArgumentException("operationListener is null");
        }

        if (messageListener == null) {
            throw new IllegalArgumentException("messageListener is null");
        }
        // The client receives both listeners and carries out the subscribe and its reply handling.
        cometClient.doSubscribe(channel, operationListener, messageListener);
    }

    public void start() {
        cometClient.resume();
    }

    public void stop() {
        cometClient.pause();
    }
}
