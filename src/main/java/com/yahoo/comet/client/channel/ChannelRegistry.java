/*
 * Keeps the channels of one connection by name and routes incoming messages and send failures to
 * them. While paused, a message for a non-meta channel is written to private shared preferences
 * under its channel name and delivered when onResumed runs; meta channel traffic is always
 * delivered at once. onDisconnected drops all non-meta channels and fails every waiting meta
 * listener with a disconnect exception. Stored messages read the application context kept by
 * CometService, so a service has to be constructed before a paused message arrives.
 */
package com.yahoo.comet.client.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yahoo.comet.client.ClientConfig;
import com.yahoo.comet.client.CometLog;
import com.yahoo.comet.client.request.CometException;
import com.yahoo.comet.client.request.CometService;
import com.yahoo.comet.connection.ConnectionListener;
import com.yahoo.bayeux.message.Message2;
import com.yahoo.bayeux.message.MessageException;
import com.yahoo.bayeux.message.MessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is responsible for storing a list of channel subscriptions.
 *
 */
public class ChannelRegistry implements ConnectionListener, MessageListener {
    private final static String TAG = ChannelRegistry.class.getName();

    // map of channel name -> channel
    private final ConcurrentHashMap<String, Channel> channels = new ConcurrentHashMap<>();

    // while not active, messages of subscribed channels are stored until activation
    private boolean active = ClientConfig.isActive();

    public Channel getChannel(String name) {
        // putIfAbsent keeps the first channel when callers race, so everyone gets the same
        // instance; the extra Channel built on each call is simply discarded.
        channels.putIfAbsent(name, new Channel(name));
        return channels.get(name);
    }

    public boolean hasChannel(String name) {
        return channels.containsKey(name);
    }
    
    /**
     * Meta channels cannot be removed here, and removing an unknown name only logs an error.
     */
    public void removeChannel(String name) {
        if (Channel.isMetaChannel(name)) {
            CometLog.warn(TAG, "Removing a meta channel is not allowed: " + name);
            return;
        }
        
        if (!hasChannel(name)) {
            CometLog.error(TAG, "Channel to remove does not exists");
            return;
        }
        
        channels.remove(name); 
    }
    
    /**
     * Builds a fresh list of the non-meta channel names, so callers can change the map while
     * looping over it.
     */
    public List<String> getSubscribedChannels() {
        List<String> ret = Collections.synchronizedList(new ArrayList<String>());
        for (Channel channel : channels.values()) {
            if (!channel.isMeta()) {
                ret.add(channel.getName());
            }
        }
        
        return ret;
    }

    @Override
    public void onMessage(Message2 message) {
        String channelName = message.getChannel();
        if(!TextUtils.isEmpty(channelName)) {
            Channel channel = channels.get(channelName);
            if (channel != null) {
                // Messages for names with no channel are dropped; while paused, only non-meta
                // traffic is stored.
                if (!channel.isMeta() && !active) {
                    persistMessage(channelName, message);
                } else {
                    channel.deliver(message);
                }
            }
        }
    }

    @Override
    public void onClientIdUpdated(String clientId) {
        // NOP
    }

    @Override
    public void onResumed() {
        active = true;
        loadPendingMessages();
    }

    @Override
    public void onPaused() {
        active = false;
    }

    private void persistMessage(String channelName, Message2 message) {
        SharedPreferences sharedPref = CometService.getAppContext().getSharedPreferences(
                "notification_comet_messages_to_deliver", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // One entry per channel name, so a second message on the same channel overwrites the first
        // while paused: two messages on "/x" leave only the second to be delivered.
        editor.putString(channelName, message.toString());
        editor.apply();
    }

    private void loadPendingMessages() {
        SharedPreferences sharedPref = CometService.getAppContext().getSharedPreferences(
                "notification_comet_messages_to_deliver", Context.MODE_PRIVATE);

        Map<String, ?> messagesToDeliver = sharedPref.getAll();
        
        // The store is cleared before delivery starts, so a stored message that fails to parse is
        // logged and not kept for a later resume.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        editor.apply();

        for (Map.Entry<String, ?> entry : messagesToDeliver.entrySet()) {
            String mailbox = entry.getKey();
            // Every value written by persistMessage is a string, which this cast relies on.
            String v = (String)entry.getValue();
            Channel channel = channels.get(mailbox);

            // A channel removed while paused, for example by onDisconnected, has its stored
            // message discarded.
            if (channel != null) {
                try {
                    // The stored text is parsed back into a JSON object; a JSONException is logged
                    // and that one message is skipped.
                    channel.deliver(new Message2(new JSONObject(v)));
                } catch (JSONException e) {
                    CometLog.error(TAG, "JSON error:" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onFailure(Message2 message, CometException exception) {
        String channelName = message.getChannel();
        if (TextUtils.isEmpty(channelName)) {
            // Failures must name a channel; an empty name throws AssertionError here.
            throw new AssertionError(); // should not happen
        }

        Channel channel = channels.get(channelName);
        if (channel != null) {
            channel.deliver(message, exception);
        }
    }

    @Override
    public void onDisconnected() {
        // clear higher level channels
        for (String channel : getSubscribedChannels()) {
            // Removal only takes the channel out of the map; its listeners are not told.
            channels.remove(channel);
        }
        
        // Only meta channels remain at this point, and each gets a synthetic message for its own
        // name carrying the disconnect exception, which also takes its listeners off as they fire.
        for (Channel channel : getConnectedChannels()) {
            try {
                Message2 message = Message2.createMessage(channel.getName(), null);
                channel.deliver(message,
                        new CometException("disconnect called, will not send other messages"));

            } catch (MessageException e) {
                // clear the listeners anyway
                channel.clearListeners();
            }
        }
    }
    
    /**
     * Collects the meta channels into a fresh list.
     */
    private List<Channel> getConnectedChannels() {
        List<Channel> ret = Collections.synchronizedList(new ArrayList<Channel>());
        for (Channel channel : channels.values()) {
            if (channel.isMeta()) {
                ret.add(channel);
            }
        }

        return ret;
    }
}
