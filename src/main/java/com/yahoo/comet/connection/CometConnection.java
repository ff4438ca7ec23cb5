/*
 * Runs the Bayeux session lifecycle: a handshake, then repeated connects, with every retry
 * scheduled on a daemon timer through Backoff. Each message the transport delivers first updates
 * the stored server advice, and response listeners then call the success and failure methods,
 * which pick the next step from the reconnect advice: none disconnects, retry schedules a connect,
 * handshake schedules a new handshake. State moves from UNCONNECTED to CONNECTING to CONNECTED,
 * and back to UNCONNECTED on disconnect or a scheduled handshake. Listeners hear about pause,
 * resume, disconnect and each new client id.
 */
package com.yahoo.comet.connection;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.yahoo.comet.client.ClientConfig;
import com.yahoo.comet.client.CometLog;
import com.yahoo.comet.client.request.CometException;
import com.yahoo.comet.client.channel.ChannelRegistry;
import com.yahoo.comet.client.channel.ConnectResponseListener;
import com.yahoo.comet.client.channel.HandshakeResponseListener;
import com.yahoo.bayeux.message.Message2;
import com.yahoo.bayeux.message.MessageException;
import com.yahoo.bayeux.message.MessageListener;
import com.yahoo.bayeux.transport.BayeuxClient;

public class CometConnection implements MessageListener {
    private static final String LOG_TAG = CometConnection.class.getName();

    /**
     * Synchronized list, yet iteration still locks it by hand; disconnect and client id notices
     * copy it first so callbacks run without the lock.
     */
    private final List<ConnectionListener> listeners;

    private final ChannelRegistry channelRegistry;
    private final BayeuxClient transport;

    private ConnectionAdvice advice;
    /**
     * Reconnect delay added on top of the advised interval; it is reset on a handshake success or
     * a connect response.
     */
    private Backoff backoff;

    public enum ConnectionState {
        UNCONNECTED,
        CONNECTING,
        CONNECTED
    }

    private ConnectionState state = ConnectionState.UNCONNECTED;
    private String clientId = null;
    /**
     * Starts from the configured auto-connect setting; CometClient schedules subscribes only while
     * it is true.
     */
    private AtomicBoolean running;

    public CometConnection(ChannelRegistry channelRegistry, BayeuxClient transport) {
        listeners = Collections.synchronizedList(new ArrayList<ConnectionListener>());

        this.channelRegistry = channelRegistry;

        this.transport = transport;
        this.transport.addListener(this);

        advice = new ConnectionAdvice();
        backoff = new Backoff();

        this.running = new AtomicBoolean(ClientConfig.isAutoConnect());
    }

    /**
     * Marks the connection running and tells listeners, then resumes the session: a fresh
     * handshake from UNCONNECTED, otherwise a connect with the current id.
     */
    public void start() {
        running.set(true);
        synchronized (listeners) {
            for (ConnectionListener listener : listeners) {
                listener.onResumed();
            }
        }

        if (state == ConnectionState.UNCONNECTED) {
            handshake();
        } else {
            connect();
        }
    }

    /**
     * Sends nothing; it only clears the flag and notifies listeners.
     */
    public void stop() {
        running.set(false);
        synchronized (listeners) {
            for (ConnectionListener listener : listeners) {
                listener.onPaused();
            }
        }
    }

    public boolean isRunning() {
        return running.get();
    }

    public void setState(ConnectionState state) {
        this.state = state;
    }

    public ConnectionState getState() {
        return state;
    }

    public String getClientId() {
        return clientId;
    }


    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Acts only while CONNECTING or CONNECTED, adding a new response listener on each call. If the
     * message cannot be built, a retry is scheduled before the delay grows, so it uses the old
     * delay: with interval 0 the first retry waits 0 ms and the second 10000 ms.
     */
    public void connect() {
        if ((state == ConnectionState.CONNECTING) || (state == ConnectionState.CONNECTED)) {
            channelRegistry.getChannel("/meta/connect").addListener(new ConnectResponseListener(this));
            try {
                Message2 message = Message2.createMessage("/meta/connect", clientId);
                transport.sendMessage(message);
            } catch (MessageException e) {
                CometLog.error(LOG_TAG, "Create connect message failed: " + e.getMessage());
                scheduleConnect();
                backoff.increaseDelay();
            }
        } else {
            CometLog.info(LOG_TAG, "current state: " + state + " is neither CONNECTED nor CONNECTING. Just skip connect");
        }
    }

    /**
     * Starts a session only from UNCONNECTED. It clears the client id, restores default advice and
     * drops the auth token before sending a handshake with no id.
     */
    public void handshake() {
        if (state != ConnectionState.UNCONNECTED) {
            CometLog.info(LOG_TAG, "current state: " + state + " is not UNCONNECTED. Just skip handshake");
        } else {
            setState(ConnectionState.CONNECTING);
            setClientId(null);
            advice.resetAdvice();
            transport.setAuthToken(null);

            channelRegistry.getChannel("/meta/handshake").
                    addListener(new HandshakeResponseListener(this));

            try {
                Message2 message = Message2.createMessage("/meta/handshake", null);
                transport.sendMessage(message);
            } catch (MessageException e) {
                CometLog.error(LOG_TAG, "Create handshake message failed: " + e.getMessage());
                scheduleHandshake();
                backoff.increaseDelay();
            }
        }
    }

    /**
     * Always ends UNCONNECTED; the disconnect message is sent, and the id cleared, only if a
     * session was in progress.
     */
    public void disconnect() {
        List<ConnectionListener> listenersToNotify;
        synchronized (listeners) {
            listenersToNotify = new ArrayList<ConnectionListener>(listeners);
        }
        for (ConnectionListener listener : listenersToNotify) {
            listener.onDisconnected();
        }

        if ((state == ConnectionState.CONNECTED) || (state == ConnectionState.CONNECTING)) {
            try {
                Message2 message = Message2.createMessage("/meta/disconnect", clientId);
                transport.send(message);
            } catch (MessageException e) {
                CometLog.error(LOG_TAG, "Create disconnect message failed: " + e.getMessage());
            }
            setClientId(null);
        }
        setState(ConnectionState.UNCONNECTED);
    }

    public void addListener(ConnectionListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * The handshake reply's advice is already loaded by onMessage. With the default retry advice,
     * the first connect waits the interval alone, since the delay was just reset.
     */
    public void onHandshakeSuccess() {
        backoff.resetDelay();
        setState(ConnectionState.CONNECTED);

        String reconnect = advice.getAdvice("reconnect");
        switch (reconnect) {
            case "none":
                disconnect();
                break;
            case "retry":
                scheduleConnect();
                break;
            case "handshake":
                scheduleHandshake();
                break;
            default:
                CometLog.error(LOG_TAG, "Invalid reconnect advice: " + advice.getAdvice("reconnect"));
                break;
        }
    }

    /**
     * Retry grows the delay before scheduling, so successive failures wait 10000, 20000, 40000 ms
     * and so on, up to 300000 ms past the interval; handshake advice resets the delay.
     */
    public void onConnectFailure() {
        String reconnect = advice.getAdvice("reconnect");
        switch (reconnect) {
            case "none":
                disconnect();
                break;
            case "retry":
                backoff.increaseDelay();
                scheduleConnect();
                break;
            case "handshake":
                backoff.resetDelay();
                scheduleHandshake();
                break;
            default:
                CometLog.error(LOG_TAG, "Invalid reconnect advice: " + advice.getAdvice("reconnect"));
                break;
        }
    }

    /**
     * Any advice but none leads to another handshake; the state goes back to UNCONNECTED so
     * handshake() does not skip.
     */
    public void onHandshakeFailure() {
        String reconnect = advice.getAdvice("reconnect");
        if ("none".equals(reconnect)) {
            disconnect();
        } else {
            setState(ConnectionState.UNCONNECTED);
            scheduleHandshake();
            backoff.increaseDelay();
        }
    }

    /**
     * Under retry advice this is the long-poll loop: the reply's id is adopted and announced, then
     * the next connect is scheduled.
     */
    public void onConnectResponse(Message2 message) {
        backoff.resetDelay();

        String reconnect = advice.getAdvice("reconnect");
        switch (reconnect) {
            case "none":
                disconnect();
                break;
            case "retry":
                setClientId(message.getClientId());
                notifyClientIdUpdated();
                scheduleConnect();
                break;
            case "handshake":
                scheduleHandshake();
                break;
            default:
                CometLog.error(LOG_TAG, "Invalid reconnect advice: " + advice.getAdvice("reconnect"));
                break;
        }
    }



    /**
     * Every incoming message, not only meta replies, may change the advice.
     */
    @Override
    public void onMessage(Message2 message) {
        advice.loadAdvice(message);
    }

    /**
     * On a socket timeout, the next reconnect is done with a new handshake.
     */
    @Override
    public void onFailure(Message2 message, CometException exception) {
        // Other failures leave the advice unchanged, so the failure handler follows the last
        // server advice.
        if (exception.getCause() instanceof SocketTimeoutException) {
            advice.putAdvice("reconnect", "handshake");
        }
    }

    private void scheduleHandshake() {
        backoff.scheduleTask(new HandshakeTask(this), getInterval());
    }

    private void scheduleConnect() {
        backoff.scheduleTask(new ConnectTask(this), getInterval());
    }

    private void notifyClientIdUpdated() {
        List<ConnectionListener> listenersToNotify;
        synchronized (listeners) {
            listenersToNotify = new ArrayList<ConnectionListener>(listeners);
        }
        for (ConnectionListener listener : listenersToNotify) {
            listener.onClientIdUpdated(clientId);
        }
    }

    /**
     * The interval advice is parsed as milliseconds and clamped at zero, so "-5" gives 0 and
     * "2000" gives 2000; Backoff adds its own delay on top.
     */
    private int getInterval() {
        String adviceValue = advice.getAdvice("interval");
        int interval = Integer.parseInt(adviceValue);
        return interval <= 0 ? 0 : interval;
    }
}
