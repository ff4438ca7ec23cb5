package com.yahoo.pineapple;

import java.util.concurrent.TimeUnit;

/**
 * <p>
 * Class to manage starting and stopping the heartbeat observable.
 *
 * - The server time delta is fetched every 240 secs
 * - Every 30 secs the current time, corrected by that delta, is saved as the
 *   current user's room heartbeat
 */
public class HeartbeatScheduler {
    io.reactivex.disposables.Disposable heartbeatSubscription;

    /**
     * Does nothing while isRunning() is true, so repeated calls keep a single subscription. It is
     * synchronized with stop() so two callers cannot both build one.
     */
    public synchronized void start() {
        if (!isRunning()) {
            io.reactivex.Observable serverMessages = io.reactivex.Observable
                    .interval(0L, 240L, TimeUnit.SECONDS)
                    .flatMapSingle(ServerTimeDeltaMapper.getInstance());
            io.reactivex.Observable syncTick = io.reactivex.Observable
                    .interval(0L, 30L, TimeUnit.SECONDS);
            heartbeatSubscription = io.reactivex.Observable
                    .combineLatest(serverMessages, syncTick, ServerDateCombiner.getInstance())
                    .flatMapMaybe(HeartbeatRequestMapper.getInstance())
                    .subscribe(RoomHeartbeatUpdatedConsumer.getInstance(), HeartbeatErrorConsumer.getInstance());
        }
    }

    /**
     * Nulling the field makes later calls no-ops and lets start() build a new subscription.
     */
    public synchronized void stop() {
        if (heartbeatSubscription != null) {
            heartbeatSubscription.dispose();
            heartbeatSubscription = null;
        }
    }

    /**
     * A held subscription whose b() reports true counts as stopped, so start() replaces it.
     */
    public synchronized boolean isRunning() {
        return heartbeatSubscription != null && !heartbeatSubscription.isDisposed();
    }
}
