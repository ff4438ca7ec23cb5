/*
 * Final state of a fetch cycle. For a CacheEntry it calls the listener's onFailure when a listener
 * is set, and it makes no further transition. It is reached after a processed fetch as well as
 * after a parse error or an abandoned retry.
 */
package com.yahoo.android.config.state;

import com.yahoo.android.config.experiment.CacheEntry;

import fsm.engine.core.State;
import fsm.engine.core.StateMachine;

public class DoneState implements State {

    @Override
    public Object handle(Object target, StateMachine processor) {
        if (target instanceof CacheEntry) {
            CacheEntry c = (CacheEntry) CacheEntry.class.cast(target);
            if (c.listener != null) {
                c.listener.onFailure();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "DONE";
    }
}
