/*
 * Advances an entry through retry statuses after a failed fetch. It either schedules a delayed
 * return to FetchingState or, at ABANDON, ends the cycle in DoneState.
 */
package com.yahoo.android.config.state;

import com.yahoo.android.config.experiment.CacheEntry;
import com.yahoo.android.config.experiment.ConfigSettings;
import com.yahoo.android.config.experiment.ExperimentGroup;

import java.util.TimerTask;

import fsm.engine.core.State;
import fsm.engine.core.StateMachine;

public class WaitingNextRetryState implements State {

    @Override
    public Object handle(final Object target, final StateMachine processor) {
        if (target instanceof CacheEntry) {
            CacheEntry c = (CacheEntry) CacheEntry.class.cast(target);
            // A null group, as StartingState leaves it, starts at the first RetryStatus. Otherwise
            // a new group is built with the status after the current one.
            if (c.group == null) {
                c.group = new ExperimentGroup(
                        ExperimentGroup.RetryStatus.values()[0]);
            }
            else {
                c.group = new ExperimentGroup(c.group.getStatus().next());
            }
            if (c.group.getStatus() == ExperimentGroup.RetryStatus.ABANDON) {
                processor.transitionTo(DoneState.class, c);
            }
            else {
                final TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // The timer task re-enters the machine with the original target, so the
                        // same entry is fetched again when the delay elapses.
                        processor.transitionTo(FetchingState.class, target);
                    }
                };
                ConfigSettings configSettings = processor
                        .getContext().get(ConfigSettings.class);
                // The 1000L multiplier turns delay seconds into milliseconds in long arithmetic;
                // for example, 30 seconds becomes 30000.
                configSettings.scheduleRetry(task, c.group.getDelaySeconds() * 1000L);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "WAITING_NEXT_RETRY";
    }
}
