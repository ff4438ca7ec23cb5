/*
 * Builds YSNEvent objects from a single shared instance and, as an Observer, records the most
 * recent screen view and lifecycle event it is notified of. Every generateEvent overload ends in
 * the ten-argument form. That form supplies a params map when none is given. For SCREENVIEW and
 * LIFECYCLE events it also copies in the previously recorded screen and lifecycle names with their
 * timestamps, and lifecycle events get a running sequence number. update() does the recording, so
 * an event carries the values of events observed before it, never its own.
 */
package com.yahoo.mobile.client.android.snoopy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class YSNEventFactory implements Observer {

    /**
     * Volatile so that a thread which sees a non-null reference in the unlocked check also sees a
     * fully built factory.
     */
    private static volatile YSNEventFactory instance = null;
    /**
     * Lock taken only while the single instance is created.
     */
    private static Object pLock = new Object();

    // Params used for previous screen / lifecycle tracking
    private volatile int lifeCycleEventCounter = 0;
    private volatile String previousScreenName;
    /**
     * Milliseconds as passed to the setter; update() passes the wall-clock time at notification.
     */
    private volatile long previousScreenNameTimestamp;
    private volatile YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT previousLifecycleType;
    private volatile long previousLifecycleTimestamp;

    /**
     * Double-checked creation: the second null test inside the lock stops two racing threads from
     * each building a factory.
     */
    public static YSNEventFactory getInstance() {
        if (instance == null) {
            synchronized (pLock) {
                if (instance == null) {
                    instance = new YSNEventFactory();
                }
            }
        }
        return instance;
    }



    public YSNEvent generateEvent(final YSNSnoopy.YSNEventType eventType,
                                  final String eventName,
                                  final long elapsedTime,
                                  final Map<String, Object> params,
                                  final List<Map<String, String>> linkViews,
                                  final boolean userInitiatedEvent) {
        // Container type, container state and SDK name default to null, and the sequence id is
        // read from YSNSnoopy when this method is called.
        return generateEvent(eventType, eventName, elapsedTime, params, linkViews, userInitiatedEvent, null, null, null, YSNSnoopy.getInstance().getSequenceId());
    }

    public YSNEvent generateEvent(final YSNSnoopy.YSNEventType eventType,
                                  final String eventName,
                                  final long elapsedTime,
                                  final Map<String, Object> params,
                                  final List<Map<String, String>> linkViews,
                                  final boolean userInitiatedEvent,
                                  final String containerType,
                                  final String containerState) {
        // Same defaults as the shortest overload, except that the container values are passed
        // through.
        return generateEvent(eventType, eventName, elapsedTime, params, linkViews, userInitiatedEvent, containerType, containerState, null, YSNSnoopy.getInstance().getSequenceId());
    }

    public YSNEvent generateEvent(final YSNSnoopy.YSNEventType eventType,
                                  final String eventName,
                                  final long elapsedTime,
                                  final Map<String, Object> params,
                                  final List<Map<String, String>> linkViews,
                                  final boolean userInitiatedEvent,
                                  final String containerType,
                                  final String containerState,
                                  final String sdkName,
                                  final long seqId) {
        // A caller's non-null map is used as is, so the previous-screen and lifecycle keys are
        // written into that same map.
        Map<String, Object> params2 = params;
        if (params == null) {
            params2 = new HashMap<String, Object>();
        }

        // Only these two types are enriched: SCREENVIEW gets the previous screen, while LIFECYCLE
        // gets the previous screen, the previous lifecycle event and lseq. Every other type keeps
        // its params untouched.
        if (eventType == YSNSnoopy.YSNEventType.SCREENVIEW) {
            addPreviousScreenParams(params2);
        } else if (eventType == YSNSnoopy.YSNEventType.LIFECYCLE) {
            addPreviousScreenParams(params2);
            addPreviousLifecycleParams(params2);
            addLifeCycleSeqNum(params2);
        }
        return new YSNEvent(eventType,
                eventName,
                elapsedTime,
                params2,
                linkViews,
                userInitiatedEvent, containerType, containerState, sdkName, seqId);
    }

    /**
     * Synchronized so that a reader in addPreviousScreenParams never pairs one screen's name with
     * another screen's timestamp.
     */
    public synchronized void setPreviousScreenNameAndTimestamp(String screenName, long timestamp) {
        previousScreenName = screenName;
        previousScreenNameTimestamp = timestamp;
    }

    /**
     * Adds nothing until a screen name has been recorded; the timestamp is stored as a string, so
     * 5000 becomes "5000".
     */
    public synchronized void addPreviousScreenParams(Map<String, Object> params) {
        if (previousScreenName != null) {
            params.put("prsevent", previousScreenName.toString());
            params.put("prsevets", String.valueOf(previousScreenNameTimestamp));
        }
    }

    public synchronized void setPreviousLifecycleEventAndTimestamp(YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT event, long timestamp) {
        previousLifecycleType = event;
        previousLifecycleTimestamp = timestamp;
    }

    /**
     * Same rule as for screens: nothing is added before the first lifecycle event is recorded, and
     * the enum's toString gives the name.
     */
    public synchronized void addPreviousLifecycleParams(Map<String, Object> params) {
        if (previousLifecycleType != null) {
            params.put("prlevent", previousLifecycleType.toString());
            params.put("prlevets", String.valueOf(previousLifecycleTimestamp));
        }
    }

    public synchronized void addLifeCycleSeqNum(Map<String, Object> params) {
        // Post-increment, so the first lifecycle event gets 0 and the next gets 1; the value is
        // stored as an Integer, and past Integer.MAX_VALUE it wraps to a negative number.
        params.put("lseq", lifeCycleEventCounter++);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any other notification payload is ignored.
        if (data instanceof YSNEvent) {
            YSNEvent event = (YSNEvent) data;
            if (event.mEventType == YSNSnoopy.YSNEventType.SCREENVIEW) {
                setPreviousScreenNameAndTimestamp(event.mEventName, System.currentTimeMillis());
            } else if (event.mEventType == YSNSnoopy.YSNEventType.LIFECYCLE) {
                // valueOf throws IllegalArgumentException when the event name is not exactly a
                // LIFECYCLE_EVENT constant name.
                setPreviousLifecycleEventAndTimestamp(YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.valueOf(event.mEventName), System.currentTimeMillis());
            }
        }
    }

}
