/*
 * Holds the listeners of one named channel and passes each delivered message to those whose name
 * filter matches, calling onFailure instead of onMessage when an exception comes with it.
 * Listeners on the five meta channels are taken off as soon as they fire, so each one serves a
 * single reply; listeners on other channels stay until clearListeners runs. The channel keeps no
 * messages, and the disconnected flag is only set and read through its two accessors.
 */
package com.yahoo.comet.client.channel;

import com.yahoo.comet.client.request.CometException;
import com.yahoo.bayeux.message.Message2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A channel the comet client is consuming messages for.
 * This channel does not store any messages.
 *
 */
public class Channel {

    private final List<ChannelListener> listeners = Collections.synchronizedList(new ArrayList<ChannelListener>());
    private final String name;
    private boolean disconnected;

    public Channel(String name) {
        this.name = name;
    }
    
    /**
     * Exact text match only, so a wildcard or any other name under /meta/ is not treated as meta.
     */
    static boolean isMetaChannel(String channel) {
        return channel.equals("/meta/handshake") ||
               channel.equals("/meta/connect") ||
               channel.equals("/meta/disconnect") ||
               channel.equals("/meta/subscribe") ||
               channel.equals("/meta/unsubscribe");
    }

    public String getName() {
        return name;
    }
    
    public boolean isMeta() {
        return isMetaChannel(name);
    }

    public void markDisconnected() {
        disconnected = true;
    }

    public boolean isDisconnected() {
        return disconnected;
    }

    /**
     * Both deliver overloads are package-private, so only code in this package, such as the
     * registry, can push messages in.
     */
    void deliver(Message2 message) {
        dispatch(message, null);
    }

    void deliver(Message2 message, CometException exception) {
        dispatch(message, exception);
    }

    void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    public void addListener(ChannelListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }
    
    /**
     * Returns the live synchronized list itself; a caller iterating it must hold its lock, as
     * dispatch does.
     */
    public List<ChannelListener> getListeners() {
        return listeners;
    }
    
    private void dispatch(Message2 message, CometException exception) {
        // Matches are copied under the lock and called after it is released, so a listener may add
        // listeners or the channel may be cleared during a callback without a
        // ConcurrentModificationException.
        List<ChannelListener> dispatch = new ArrayList<>();
        
        synchronized (listeners) {
            Iterator<ChannelListener> it = listeners.iterator();
            while (it.hasNext()) {
                ChannelListener listener = it.next();
                if (listener.getName() == null || listener.getName().equals(message.getSubscription())) {
                    dispatch.add(listener);
                    
                    // Removal goes through the iterator because it happens mid-loop; a meta
                    // listener whose name does not match stays for a later reply.
                    if (isMeta()) {
                        // meta channel listeners are one-time messages
                        it.remove(); 
                    }
                }
            }
        }

        for (ChannelListener listener : dispatch) {
            // The same exception object, or null, applies to every listener of this delivery.
            if (exception == null) {
                listener.onMessage(message);
            } else {
                listener.onFailure(message, exception);    
            }
        }
    }
}
