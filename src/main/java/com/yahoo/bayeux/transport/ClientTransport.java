/*
 * Base for transports. It keeps the server URL and a list of TransportListeners, and subclasses
 * hand results back through deliverMessages and notifyFailure. Both methods snapshot the listeners
 * under the lock and call them outside it, so a listener may register another without blocking or
 * breaking the loop.
 */
package com.yahoo.bayeux.transport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.yahoo.comet.client.request.CometException;
import com.yahoo.bayeux.message.Message2;

public abstract class ClientTransport {

    public interface TransportListener {
        void onMessages(List<Message2> messages);

		void onFailure(List<Message2> messages, CometException exception);
    }

    protected final String url;

    private final List<TransportListener> listeners;

    public ClientTransport(String url) {
        this.listeners = Collections.synchronizedList(new ArrayList<TransportListener>());
        this.url = url;
    }

    public void addListener(TransportListener listener) {
        synchronized (listeners) {
        	listeners.add(listener);
        }
    }

    public void deliverMessages(List<Message2> messages) {

        // Avoid to hold a lock while delivering messages.
        List<TransportListener> groupListeners;
        synchronized (listeners) {
            groupListeners = new ArrayList<TransportListener>(listeners);
        }

        for (TransportListener listener : groupListeners) {
            listener.onMessages(messages);
        }
    }

    public void notifyFailure(CometException exception, List<Message2> messages) {
        List<TransportListener> groupListeners;
        synchronized (listeners) {
            groupListeners = new ArrayList<TransportListener>(listeners);
        }

        for (TransportListener listener : groupListeners) {
            listener.onFailure(messages, exception);
        }
    }

    /**
     * Each subclass decides which channels each method accepts; HttpTransport takes only handshake
     * and connect in send and every other channel here.
     */
    public abstract void sendBatch(List<Message2> message);

    public abstract void send(Message2 message);

}
