/*
 * Bridges channel delivery to the service's text message callback: it has no name, so it matches
 * every message on its channel, and it forwards the message data as a JSON string. Messages
 * without data are dropped, and delivery failures are ignored.
 */
package com.yahoo.comet.client.channel;

import com.yahoo.comet.client.request.CometException;
import com.yahoo.comet.client.request.CometService;
import com.yahoo.bayeux.message.Message2;

import org.json.JSONObject;

/**
 * Listener that forwards the data of every message delivered on a channel to a message listener.
 *
 */
public class ChannelMessageDeliveryListener extends ChannelListener {

    private final CometService.MessageListener messageListener;

    public ChannelMessageDeliveryListener(CometService.MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public CometService.MessageListener getMessageListener() {
        return messageListener;
    }

    @Override
    public void onMessage(Message2 message) {
        JSONObject data = message.getData();
        // Only the data payload is forwarded; envelope fields such as the channel name do not
        // reach the callback.
        if (data != null) {
            messageListener.onMessage(data.toString());
        }
    }

    @Override
    public void onFailure(Message2 message, CometException exception) {
        // NOP.
    }
}
