package com.yahoo.comet.client.channel;

import com.yahoo.bayeux.message.MessageListener;

/**
 * Listener for messages of any subscription, or of one specific subscription when a name is given.
 *
 */
public abstract class ChannelListener implements MessageListener {

    /**
     * A null name matches every subscription. Otherwise Channel.dispatch delivers only messages
     * whose subscription equals it.
     */
    private final String name;
    public ChannelListener() {
        this(null);
    }
    public ChannelListener(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }
}
