/*
 * Builds one client from a Bayeux transport, a connection state machine and a channel registry,
 * and uses them to subscribe to channels while keeping the client id across runs. The connection
 * reads server advice and retries handshakes and connects on its own backoff, while this class
 * delays subscribes on a separate one. When the connection reports a changed client id, the id is
 * saved to the store and every registered channel is subscribed again under it.
 */
package com.yahoo.comet.client2;

import com.yahoo.comet.client.CometLog;
import com.yahoo.comet.client.request.CometException;
import com.yahoo.comet.client.request.CometService;
import com.yahoo.comet.client.channel.Channel;
import com.yahoo.comet.client.channel.ChannelListener;
import com.yahoo.comet.client.channel.ChannelMessageDeliveryListener;
import com.yahoo.comet.client.channel.ChannelRegistry;
import com.yahoo.comet.client.channel.SubscribeResponseListener;
import com.yahoo.comet.connection.Backoff;
import com.yahoo.comet.connection.CometConnection;
import com.yahoo.comet.connection.ConnectionListener;
import com.yahoo.bayeux.message.Message2;
import com.yahoo.bayeux.message.MessageException;
import com.yahoo.bayeux.transport.BayeuxClient;

public class CometClient implements ConnectionListener {
    private static final String LOG_TAG = CometClient.class.getName();

    private BayeuxClient transport;
    private CometConnection connection;
    private ChannelRegistry channelRegistry = new ChannelRegistry();

    private ClientIdStore clientIdStore;
    /**
     * Delays only subscribes; reconnect delays use the connection's own Backoff.
     */
    private Backoff backoff;

    public CometClient(String endpoint, ClientIdStore clientIdStore) {
        transport = new BayeuxClient(endpoint);

        connection = new CometConnection(channelRegistry, transport);
        // Added after the connection, so the connection has taken a reply's advice before the
        // registry hands the reply to its response listener.
        transport.addListener(channelRegistry);
        // Connection listeners are notified in the order added: this client, then the registry,
        // then the transport.
        connection.addListener(this);
        connection.addListener(channelRegistry);
        connection.addListener(transport);

        this.clientIdStore = clientIdStore;

        backoff = new Backoff();

        // Runs last because it may send a connect at once, so the store and every listener must
        // already be in place.
        restoreSession();
    }

    /**
     * A non-empty stored id skips the handshake: the state is forced to CONNECTING so connect()
     * passes its state check and the old session is tried. An empty id sends nothing.
     */
    private void restoreSession() {
        String clientId = clientIdStore.getClientId();
        if (!clientId.isEmpty()) {
            CometLog.debug(LOG_TAG, "Trying to restore previous session by sending connect message with clientId: " + clientId);
            connection.setClientId(clientId);
            connection.setState(CometConnection.ConnectionState.CONNECTING);
            connection.connect();
        }
    }

    public void resetBackoff() {
        backoff.resetDelay();
    }

    /**
     * Does nothing unless the connection is running. Otherwise each call waits the current delay
     * plus 5000 ms and then grows the delay, so three quick calls run after 5000, 15000 and 25000
     * ms.
     */
    public void subscribe(String channel, final CometService.OperationListener operationListener, final CometService.MessageListener messageListener) {
        if (connection.isRunning()) {
            backoff.scheduleTask(new Runnable() {
                @Override
                public void run() {
                    doSubscribe(channel, operationListener, messageListener);
                }
            }, 5000);
            backoff.increaseDelay();
        }
    }

    /**
     * An already registered channel is reported as a failure when a listener is given, and nothing
     * is sent. Otherwise a handshake starts if there is no session, and the subscribe is queued
     * along with its response listener.
     */
    public void doSubscribe(final String channel, CometService.OperationListener operationListener, final CometService.MessageListener messageListener) {
        if (channelRegistry.hasChannel(channel)) {
            CometLog.info(LOG_TAG, "Already subscribed to channel: " + channel);

            if (operationListener != null) {
                operationListener.onFailure(new CometException("Already subscribed to channel: " + channel));
            }
        } else {
            // handshake() clears the connection's id, so the message below is built while the id
            // is still null.
            if (connection.getState() == CometConnection.ConnectionState.UNCONNECTED) {
                connection.handshake();
            }

            channelRegistry.getChannel("/meta/subscribe").
                    addListener(new SubscribeResponseListener(
                            channel, operationListener, messageListener, channelRegistry, transport, this));

            try {
                // The client id is read and the message queued under the transport's lock, which
                // flushQueued holds too, so a handshake reply cannot flush the queue in between.
                synchronized (transport) {
                    Message2 message = Message2.createMessage("/meta/subscribe", connection.getClientId());
                    message.setSubscription(channel);
                    transport.send(message);
                }
            } catch (MessageException e) {
                if (operationListener != null) {
                    operationListener.onFailure(new CometException("Failed to subscribe to channel:" + channel, e));
                }
            }
        }
    }

    public void pause() {
        CometLog.info(LOG_TAG, "comet client is paused.");
        connection.stop();
    }

    public void resume() {
        CometLog.info(LOG_TAG, "comet client is resumed");
        connection.start();
    }

    @Override
    public void onResumed() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onDisconnected() {

    }

    /**
     * Sets the transport's cookie, not the id the connection puts in messages.
     */
    public void setClientId(String clientId) {
        transport.setCookie(clientId);
    }

    public void setHeader(String header, String value) {
        transport.setHeader(header, value);
    }

    /**
     * Called after each connect response under "retry" advice. The id is stored, and when it differs
     * from the stored one every channel is subscribed again under it.
     */
    @Override
    public void onClientIdUpdated(String clientId) {
        CometLog.debug(LOG_TAG, "Update recent clientId: " + clientId);
        String previousClientId = clientIdStore.getClientId();
        clientIdStore.setClientId(clientId);
        if (!previousClientId.equals(clientId)) {
            resubscribeAll();
        }
    }

    private void resubscribeAll() {
        // Removing the channel first keeps doSubscribe's already-subscribed check from rejecting
        // it.
        for (String channelName : channelRegistry.getSubscribedChannels()) {
            Channel channel = channelRegistry.getChannel(channelName);
            channelRegistry.removeChannel(channelName);

            // Skip channels that are missing or disconnected.
            if (channel == null || channel.isDisconnected()) {
                continue;
            }

            // Each listener is cast to ChannelMessageDeliveryListener and gets its own subscribe,
            // with no operation listener to report to.
            for (ChannelListener listener : channel.getListeners()) {
                ChannelMessageDeliveryListener deliveryListener = (ChannelMessageDeliveryListener) listener;
                doSubscribe(channelName, null, deliveryListener.getMessageListener());
            }
        }
    }

    /**
     * Both callers use getClientId's result without a null check, so it must return a string; an
     * empty one means no saved session.
     */
    public interface ClientIdStore {
        public String getClientId();
        void setClientId(String clientId);
    }
}
