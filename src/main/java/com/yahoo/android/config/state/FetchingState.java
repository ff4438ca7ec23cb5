/*
 * Runs the entry's experiment and routes on the result. With no ConfigError the machine moves to
 * HandlingFetchResultState. An error is logged, reported to the tracker and the listener, and sent
 * to WaitingNextRetryState to schedule another attempt.
 */
package com.yahoo.android.config.state;

import com.yahoo.android.config.ConfigError;
import com.yahoo.android.config.experiment.CacheEntry;
import com.yahoo.android.config.experiment.ExperimentManager;
import com.yahoo.mobile.client.share.logging.Log;

import fsm.engine.core.State;
import fsm.engine.core.StateMachine;

public class FetchingState implements State {

    @Override
    public Object handle(Object target, StateMachine processor) {
        if (target instanceof CacheEntry) {
            CacheEntry c = (CacheEntry) CacheEntry.class.cast(target);
            c.experiment.run();
            // The result is read only after run() returns, so getResult belongs to this attempt.
            ConfigError e = c.experiment.getResult();
            if (e == null) {
                processor.transitionTo(HandlingFetchResultState.class, c);
            }
            else {
                Log.w("YCONFIG", "fetch error:" + e.toString());
                if (ExperimentManager.getTracker() != null) {
                    // The elapsed time is measured from expiryTime, which StartingState set when
                    // the cycle began.
                    ExperimentManager.getTracker().logEvent(e.getCode(),
                            System.currentTimeMillis() - c.expiryTime, e.toString());
                }
                if (c.listener != null) {
                    c.listener.onError(e);
                }
                processor.transitionTo(WaitingNextRetryState.class, c);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "FETCHING";
    }

}
