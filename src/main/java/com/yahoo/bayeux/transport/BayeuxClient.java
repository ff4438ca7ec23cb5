/*
 * Sits between callers and an HTTP transport. Meta handshake and connect messages go out singly
 * through sendMessage, while other messages go through send, which queues any message lacking a
 * client id until onClientIdUpdated stamps them and flushes them as one batch. Replies come back
 * from the transport through onMessages and onFailure and are passed, one message at a time, to
 * every registered MessageListener. Ids of non-meta messages received are remembered per channel
 * and attached as a catchup list to each later connect; a new client id clears them.
 */
package com.yahoo.bayeux.transport;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.yahoo.comet.client.request.CometException;
import com.yahoo.comet.connection.ConnectionListener;
import com.yahoo.bayeux.message.Message2;
import com.yahoo.bayeux.message.MessageListener;

public class BayeuxClient implements ConnectionListener,
        ClientTransport.TransportListener {

    private static final String LOG_TAG = BayeuxClient.class.getName();

    /**
     * Created in the constructor, which registers this client as its listener so that replies and
     * failures come back here.
     */
    private ClientTransport transport;
    private Map<String, String> headers;
    private String cookie = null;
    private String authToken = null;
    /**
     * Maps a channel name to the ids last received on it. Each incoming batch replaces a channel's
     * list rather than extending it, and a new client id empties the map.
     */
    private final ConcurrentMap<String, List<String>> pendingMessageIds;
    private final List<MessageListener> listeners;
    /**
     * Holds messages given to send while their clientId field was empty, until onClientIdUpdated.
     */
    private final List<Message2> queuedMessages;

    public BayeuxClient(String hsUrl) {
        this.listeners = Collections.synchronizedList(new ArrayList<MessageListener>());
        this.queuedMessages = Collections.synchronizedList(new ArrayList<Message2>());
        this.headers = new ConcurrentHashMap<String, String>();
        this.pendingMessageIds = new ConcurrentHashMap<String, List<String>>();
        this.transport = new HttpTransport(hsUrl);
        this.transport.addListener(this);
    }

    public void setHeader(String key, String value) {
        // ConcurrentHashMap rejects null keys and values, so a null argument throws
        // NullPointerException here.
        this.headers.put(key, value);
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void addListener(MessageListener listener) {
        synchronized (listeners) {
        	listeners.add(listener);
        }
    }

    /**
     * Meant for /meta/handshake and /meta/connect, the only channels HttpTransport.send accepts.
     * Example: with pending ids {"/chat": ["7","8"]}, a connect gets catchup
     * [{"msgId":"7","msgChannel":"/chat"},{"msgId":"8","msgChannel":"/chat"}].
     */
    public void sendMessage(Message2 message) {
        if ("/meta/connect".equals(message.getChannel())
                && !pendingMessageIds.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            // The map is read without being cleared, so the same ids go out on every connect until
            // a newer batch for that channel or a new client id replaces them.
            for (String channelName : pendingMessageIds.keySet()) {
                List<String> messageIds = pendingMessageIds.get(channelName);
                for (String messageId : messageIds) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("msgId", messageId);
                        json.put("msgChannel", channelName);
                    } catch (JSONException e) {
                        Log.e(LOG_TAG, "JSON error: " + e.getMessage());
                    }
                    jsonArray.put(json);
                }
            }
            message.setCatchup(jsonArray);
        }
        dispatchMessage(message);
    }

    /**
     * For every other channel, since HttpTransport.sendBatch refuses handshake and connect.
     * Queuing depends on the message's own clientId field, not on whether this client already has
     * one.
     */
    public void send(Message2 message) {
        if (TextUtils.isEmpty(message.getClientId())) {
            // Queue the message
            synchronized (queuedMessages) {
                queuedMessages.add(message);
            }
        } else {
            dispatchBatch(Collections.singletonList(message));
        }
    }

    @Override
    public void onMessages(List<Message2> messages) {
        // Ids are recorded before listeners run, so a connect sent from inside a listener already
        // carries this batch as catchup.
        recordPendingIds(messages);
        for (Message2 message : messages) {
            notifyListeners(message);
        }
    }

	@Override
	public void onFailure(List<Message2> messages, CometException exception) {
        for (Message2 message : messages) {
            notifyFailure(message, exception);
        }
	}

    // Connection status events.

    @Override
    public void onClientIdUpdated(String clientId) {
        // Clean pendingMessageIds
        pendingMessageIds.clear();
        // Pending ids from the previous session are dropped before the queued messages go out
        // under the new id.
        flushQueued(clientId);
    }

    // For other event of ConnectionListener, we don't care now

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onResumed() {
    }

    private ConcurrentMap<String, String> buildHeaders() {
        // Starts from a copy of the custom headers so that adding credentials never changes them.
        // A token "t" is sent as the header value "Basic token=t".
        ConcurrentMap<String, String> map = new ConcurrentHashMap<String, String>(this.headers);
        if (authToken != null) {
            map.put("Authorization", "Basic token=" + authToken);
        }
        if (cookie != null) {
            map.put("cookie", cookie);
        }
        return map;
    }

    /**
     * Groups the non-meta ids of one batch by channel, then overwrites those channels in
     * pendingMessageIds; channels absent from the batch keep their earlier ids. Example: /chat ids
     * 7 and 8 plus a /meta/connect reply store {"/chat": ["7","8"]}.
     */
    private void recordPendingIds(List<Message2> messages) {
        Map<String, List<String>> mapFromChannel2PendingIds = new HashMap<String, List<String>>();
        for (Message2 message : messages) {
            if (!message.isMetaChannel()) {
                String channelName = message.getChannel();
                if (!mapFromChannel2PendingIds.containsKey(channelName)) {
                	mapFromChannel2PendingIds.put(channelName, new ArrayList<String>());
                }
                List<String> pendingMsgIds = mapFromChannel2PendingIds.get(channelName);
                pendingMsgIds.add(message.getId());
            }
        }

        for (String channelName : mapFromChannel2PendingIds.keySet()) {
            pendingMessageIds.put(channelName,
            		mapFromChannel2PendingIds.get(channelName));
        }
    }

    private void dispatchBatch(List<Message2> messages) {
        // A fresh header map is pushed on each dispatch, so a later setHeader, setAuthToken or
        // setCookie takes effect on the next send.
        if (transport instanceof HttpTransport) {
            ((HttpTransport) transport).setHeaders(buildHeaders());
        }
        transport.sendBatch(messages);
    }

    private void dispatchMessage(Message2 message) {
        if (transport instanceof HttpTransport) {
            ((HttpTransport) transport).setHeaders(buildHeaders());
        }
        transport.send(message);
    }

    private void notifyListeners(Message2 message) {
        // Avoid to hold a lock while delivering messages.
        List<MessageListener> groupListeners;
        // Listeners are copied under the lock and called outside it, so a listener that adds
        // another listener neither blocks nor disturbs the loop.
        synchronized (listeners) {
            groupListeners = new ArrayList<MessageListener>(listeners);
        }

        for (MessageListener listener : groupListeners) {
            listener.onMessage(message);
        }
    }

    private void notifyFailure(Message2 message, CometException exception) {
    	// Avoid to hold a lock while delivering failure.
    	List<MessageListener> groupListeners;
    	// Same snapshot approach as notifyListeners.
    	synchronized (listeners) {
    		groupListeners = new ArrayList<MessageListener>(listeners);
    	}
    	for (MessageListener listener : groupListeners) {
    		listener.onFailure(message, exception);
    	}
    }

    /**
     * Copies and clears the queue under its lock, so a message added concurrently by send is
     * either in this batch or stays queued for the next client id. Every copied message gets the
     * new id before the single sendBatch call.
     */
    private synchronized void flushQueued(String clientId)  {
        if (!queuedMessages.isEmpty()) {
            List<Message2> batches = null;
            synchronized (queuedMessages) {
                batches = new ArrayList<Message2>(queuedMessages);
                queuedMessages.clear();
            }
            for (Message2 message : batches) {
                message.setClientId(clientId);
            }
            dispatchBatch(batches);
        }
    }

}
