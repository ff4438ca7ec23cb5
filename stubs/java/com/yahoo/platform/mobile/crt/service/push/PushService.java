// Stand-in for the push service library (com.yahoo.platform.mobile.crt.service.push, not served):
// one in-process service per app. It keeps the subscriptions and the message listeners registered
// for them, and takes the messages the push channel delivers as broadcasts of ACTION_RECEIVE
// (extras EXTRA_TOPIC and EXTRA_PAYLOAD, a JSON object as text); each goes to the listeners of the
// subscriptions with that topic, or to their onFailure when the payload is not JSON. No messaging
// server is contacted: subscribing succeeds at once.
package com.yahoo.platform.mobile.crt.service.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PushService {
    public static final String ACTION_RECEIVE = "com.yahoo.platform.mobile.crt.service.push.RECEIVE";
    public static final String EXTRA_TOPIC = "topic";
    public static final String EXTRA_PAYLOAD = "payload";

    public interface MessageListener {
        void onNotify(String topic, String rawPayload, JSONObject payload);

        void onFailure(PushError error);
    }

    public interface OnCompletedListener {
        void onCompleted(PushResult result);
    }

    public static class Subscription {
        private final String mEventType;
        private final String mYtCookie;
        private final String mYid;
        private final String mTopic;

        public Subscription(String eventType, String ytCookie, String yid, String topic) {
            mEventType = eventType;
            mYtCookie = ytCookie;
            mYid = yid;
            mTopic = topic;
        }

        public String getYid() {
            return mYid;
        }

        String key() {
            return mEventType + "/" + mTopic + "/" + mYid;
        }
    }

    final Context mContext;
    private final Set<String> mSubscribed = new LinkedHashSet<>();
    private final Map<String, Subscription> mSubscriptions = new LinkedHashMap<>();
    private final Map<String, Set<MessageListener>> mListeners = new LinkedHashMap<>();

    PushService(Context context) {
        mContext = context.getApplicationContext();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                deliver(intent.getStringExtra(EXTRA_TOPIC), intent.getStringExtra(EXTRA_PAYLOAD));
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_RECEIVE);
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }

    public synchronized void registerMessageListener(Subscription subscription, MessageListener listener) {
        mSubscriptions.put(subscription.key(), subscription);
        Set<MessageListener> listeners = mListeners.get(subscription.key());
        if (listeners == null) {
            listeners = new LinkedHashSet<>();
            mListeners.put(subscription.key(), listeners);
        }
        listeners.add(listener);
    }

    public synchronized void unregisterMessageListener(Subscription subscription, MessageListener listener) {
        Set<MessageListener> listeners = mListeners.get(subscription.key());
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void subscribe(Subscription subscription, OnCompletedListener listener) {
        synchronized (this) {
            mSubscribed.add(subscription.key());
        }
        listener.onCompleted(PushResult.ERR_OK);
    }

    public void unsubscribe(Subscription subscription, OnCompletedListener listener) {
        synchronized (this) {
            mSubscribed.remove(subscription.key());
        }
        listener.onCompleted(PushResult.ERR_OK);
    }

    /**
     * Hands a message to every listener of a subscribed subscription with this topic.
     */
    void deliver(String topic, String rawPayload) {
        List<MessageListener> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, Set<MessageListener>> entry : mListeners.entrySet()) {
                Subscription subscription = mSubscriptions.get(entry.getKey());
                if (mSubscribed.contains(entry.getKey()) && subscription.mTopic.equals(topic)) {
                    targets.addAll(entry.getValue());
                }
            }
        }
        for (MessageListener listener : targets) {
            try {
                listener.onNotify(topic, rawPayload, new JSONObject(rawPayload));
            } catch (JSONException | NullPointerException e) {
                listener.onFailure(new PushError("Payload is not a JSON object: " + rawPayload));
            }
        }
    }
}
