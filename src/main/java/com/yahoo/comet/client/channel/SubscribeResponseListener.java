/*
 * Handles the reply to one subscribe request, named after the channel so that it only sees replies
 * whose subscription matches. On success it resets the client's backoff, stores any auth token
 * from the reply's ext object, attaches a forwarding listener to the subscribed channel and, for a
 * wildcard, to its parent, then tells the caller. A failure whose error is exactly the
 * session-not-found text subscribes again through the client with the same listeners; any other
 * failure goes to the caller's listener.
 */
package com.yahoo.comet.client.channel;

import android.text.TextUtils;

import com.yahoo.comet.client.CometLog;
import com.yahoo.comet.client.request.CometException;
import com.yahoo.comet.client.request.CometService;
import com.yahoo.comet.client2.CometClient;
import com.yahoo.bayeux.message.Message2;
import com.yahoo.bayeux.transport.BayeuxClient;

import org.json.JSONObject;

/**
 * The CometClient's default response handler
 *
 */
public class SubscribeResponseListener extends ChannelListener {

    private final String TAG = SubscribeResponseListener.class.getName();

    private final CometService.MessageListener messageListener;
    private final CometService.OperationListener subscribeListener;
    private final ChannelRegistry channelRegistry;
    /**
     * The client whose backoff is reset on success and that repeats the subscribe when the session
     * is not found.
     */
    private final CometClient operationListener;
    /**
     * Receives the auth token taken from a successful reply.
     */
    private final BayeuxClient cookieHolder;

    public SubscribeResponseListener(String channel, CometService.OperationListener subscribeListener, CometService.MessageListener messageListener, ChannelRegistry channelRegistry, BayeuxClient cookieHolder, CometClient operationListener) {
        super(channel);

        this.subscribeListener = subscribeListener;
        this.messageListener = messageListener;
        this.channelRegistry = channelRegistry;
        this.cookieHolder = cookieHolder;
        this.operationListener = operationListener;
    }

    @Override
    public void onMessage(Message2 message) {
        if (message.isSuccessful()) {
            CometLog.debug(TAG, "successfully subscribed to channel: " + message.getSubscription());

            // reset backoff on successful subscribe
            operationListener.resetBackoff();

            JSONObject ext = message.getExt();
            if (ext != null) {
                // optString returns empty text when the key is absent, so the stored token changes
                // only when the reply carries a non-empty value.
                String temp = ext.optString("Comet-auth-token");
                if (!TextUtils.isEmpty(temp)) {
                    cookieHolder.setAuthToken(temp);
                }
            }

            String subscription = message.getSubscription();
            // getChannel creates the channel when it is missing, so a reply for a new subscription
            // still gets a channel and listener.
            Channel channel = channelRegistry.getChannel(subscription);

            if (channel != null) {
                // deliver messages of the subscribed channel to the message listener
                channel.addListener(new ChannelMessageDeliveryListener(messageListener));
            }
            
            int pos = subscription.lastIndexOf("/*");
            if (pos > 0) {
                String channelName = subscription.substring(0, pos);

                // wildcard subscription: also deliver messages of the parent channel
                Channel channel2 = channelRegistry.getChannel(channelName);
                if (channel2 != null) {
                    // The parent is flagged through markDisconnected before its forwarding
                    // listener is added.
                    channel2.markDisconnected();
                    channel2.addListener(new ChannelMessageDeliveryListener(messageListener));
                }
            }

            // The caller's listener may be null here, so success is reported only when one was
            // given.
            if (subscribeListener != null) {
                subscribeListener.onSuccess();
            }

        } else {
            CometLog.error(TAG, "failed to subscribe to channel: " + message.getSubscription() + ", Error: " + message.getError());

            // Exact text comparison; for this error the caller's listener is not told of the
            // failure, and the same listeners are reused for the new subscribe.
            if ("400::Comet session not found.".equals(message.getError())) {
                CometLog.warn(TAG, "schedule a re-subscribing to channel: " + message.getSubscription() + " because session is being established.");

                operationListener.subscribe(message.getSubscription(), subscribeListener, messageListener);

            } else if (subscribeListener != null) {
                subscribeListener.onFailure(new CometException(message.getError()));
            }
        }
    }

    @Override
    public void onFailure(Message2 message, CometException exception) {
        // A send failure is passed to the caller unchanged; no retry is made here.
        if (subscribeListener != null) {
            subscribeListener.onFailure(exception);
        }
    }
}
