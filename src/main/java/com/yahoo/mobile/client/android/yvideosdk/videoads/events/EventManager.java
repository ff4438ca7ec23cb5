/*
 * Queues beacon URLs and feeds them to Dispatcher one batch at a time. processEvent appends to the
 * shared pending list and calls dispatchEvent. dispatchEvent sends a copy of the whole list unless
 * sIsAckPendingConsolidatible shows a batch is still awaiting acknowledgement. Dispatcher answers
 * through acknowledgeEvent, which drops the acknowledged entries from the head of the list and
 * dispatches whatever arrived meanwhile. The first processEvent call supplies the context used to
 * create the Dispatcher.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.events;

import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.CollectionUtil;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.YLog;

import java.util.LinkedList;

public class EventManager {

    private static EventManager sInstance = null;
    private static Context sContext = null;
    /**
     * Static and shared. It grows only at the tail through addAll and shrinks only at the head in
     * acknowledgeEvent, so each sent batch is a prefix of it.
     */
    private static LinkedList<String> sPendingEventsList = new LinkedList<String>();
    private Dispatcher mDispatcher = null;
    /**
     * True while a batch sent to Dispatcher waits for its acknowledgement; it blocks further
     * dispatches until then.
     */
    private static boolean sIsAckPendingConsolidatible = false;
    private static Boolean sIsInitialised = false;

    public static EventManager getInstance() {
        synchronized (EventManager.class) {
            if (null == sInstance) {
                YLog.i("videoadsdk_", "EventManager:getInstance: No instance of EventManager found. Creating one...", Constants.LogSensitivity.YAHOO_SENSITIVE);
                sInstance = new EventManager();
            }
        }
        return sInstance;
    }

    protected synchronized void initialize(final Context context) {
        if (mDispatcher == null) {
            mDispatcher = Dispatcher.getInstance(context);
        }
        sContext = context;
        sIsInitialised = true;
    }

    private boolean isInitialized() {
        return sIsInitialised;
    }

    /**
     * Wraps a single URL into a one-element batch.
     */
    public synchronized boolean processEvent(final Context context, String event) {
        LinkedList<String> eventSet = new LinkedList<String>();
        eventSet.add(event);
        return processEvent(context, eventSet);
    }

    /**
     * For a null or empty list it does nothing and returns false. Otherwise it lazily creates the
     * Dispatcher, queues the events and returns true, even while an earlier batch is still in
     * flight.
     */
    public synchronized boolean processEvent(final Context context, LinkedList<String> events) {
        boolean retValue = false;
        if (CollectionUtil.isNullOrEmpty(events)) {
            YLog.w("videoadsdk_", "EventManager:processEvent: events set is null or empty", Constants.LogSensitivity.YAHOO_SENSITIVE);
        } else {
            if (sContext == null) {
                sContext = context;
            }
            if (!isInitialized()) {
                initialize(context);
            }
            YLog.i("videoadsdk_", "EventManager:processEvent: EventManagerProcessEvent is dispatching these events: " + events, Constants.LogSensitivity.YAHOO_SENSITIVE);
            sPendingEventsList.addAll(events);
            YLog.i("videoadsdk_", "EventManager:processEvent: EventManagerProcessPendingEvents is currently having these events: " + sPendingEventsList,
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            dispatchEvent();
            retValue = true;
        }
        return retValue;
    }

    /**
     * Not synchronized itself; its callers processEvent and acknowledgeEvent hold the instance
     * lock. Example: pending [a, b] with no batch in flight sends a copy [a, b] and sets the flag.
     * A later c is queued but held until the acknowledgement arrives.
     */
    public void dispatchEvent() {
        if (!sIsAckPendingConsolidatible) {
            LinkedList<String> dispatchableEvents = new LinkedList<String>();
            for (String event : sPendingEventsList) {
                dispatchableEvents.add(event);
            }
            if (CollectionUtil.isNullOrEmpty(dispatchableEvents)) {
                YLog.i("videoadsdk_", "EventManager:dispatchEvent: EventManagerDispatcher has no events to dispatch: " + dispatchableEvents,
                        Constants.LogSensitivity.YAHOO_SENSITIVE);
            } else {
                YLog.i("videoadsdk_", "EventManager:dispatchEvent: EventManagerDispatcher is dispatching these events: " + dispatchableEvents,
                        Constants.LogSensitivity.YAHOO_SENSITIVE);
                boolean gotDispatched = mDispatcher.sendEvent(dispatchableEvents);
                if (gotDispatched) {
                    sIsAckPendingConsolidatible = true;
                }
            }
        } else {
            YLog.v("videoadsdk_", "EventManager:dispatchEvent: Event Manager is still waiting for the acknowledgement from dispatcher before sending further events!",
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
    }

    /**
     * eventscount must not exceed the pending list size, since get(0) on an empty LinkedList
     * throws IndexOutOfBoundsException. Example: pending [a, b, c] with batch [a, b] in flight.
     * acknowledgeEvent(2) leaves [c], and dispatchEvent sends it.
     */
    public synchronized void acknowledgeEvent(int eventscount) {
        if (sIsAckPendingConsolidatible) {
            sIsAckPendingConsolidatible = false;
        } else {
            // An unexpected acknowledgement is only logged; the entries are still removed.
            YLog.e("videoadsdk_", "EventManager:acknowledgeEvent: Dispatcher is violating the protocol set by the event manager!", Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
        while (eventscount > 0) {
            YLog.i("videoadsdk_", "EventManager:acknowledgeEvent: DistpatchedBeacon Removing event " + sPendingEventsList.get(0), Constants.LogSensitivity.YAHOO_SENSITIVE);
            sPendingEventsList.remove(0);
            --eventscount;
        }
        if (isInitialized()) {
            // dispatcher has been shutdown, initiate a dispatch
            YLog.i("videoadsdk_", "EventManager:acknowledgeEvent: It seems dispatcher have been shutdown,  initiating a dispatch!", Constants.LogSensitivity.YAHOO_SENSITIVE);
            dispatchEvent();
        }
    }
}
