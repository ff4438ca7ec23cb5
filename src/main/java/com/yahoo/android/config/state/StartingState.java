/*
 * Begins a fetch cycle for a CacheEntry. It stamps the start time, clears the retry group and
 * cancels any pending retry. It then goes to FetchingState when the entry is marked expired or
 * shouldFetch allows it, and straight to DoneState otherwise.
 */
package com.yahoo.android.config.state;

import com.yahoo.android.config.experiment.CacheEntry;
import com.yahoo.android.config.experiment.ConfigSettings;
import com.yahoo.android.config.log.ExperimentFileStore;
import com.yahoo.mobile.client.share.logging.Log;

import fsm.engine.core.State;
import fsm.engine.core.StateMachine;

public class StartingState implements State {

    @Override
    public Object handle(Object target, StateMachine processor) {
        if (target instanceof CacheEntry) {
            CacheEntry c = (CacheEntry) CacheEntry.class.cast(target);
            // This timestamp is the base for the elapsed times the tracker logs later in the
            // cycle.
            c.expiryTime = System.currentTimeMillis();
            // Clearing the group makes WaitingNextRetryState start again from the first retry
            // status.
            c.group = null;
            ConfigSettings configSettings = processor.getContext().get(
                    ConfigSettings.class);
            configSettings.cancelRetry();
            if (c.expired || shouldFetch(configSettings)) {
                processor.transitionTo(FetchingState.class, c);
            }
            else {
                processor.transitionTo(DoneState.class, c);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "STARTING";
    }

    /**
     * Fetching is skipped only when stored experiments exist, the stored app version is not below
     * the current one, and the last fetch is within the fetch interval. For example, an interval
     * of 3600000 ms with a last fetch 1000000 ms ago means no fetch, while a newer app version
     * always fetches.
     */
    private boolean shouldFetch(ConfigSettings settings) {
        boolean shouldFetch = true;
        if (ExperimentFileStore.hasExperiments()) {
            if(settings.isDebugEnabled()) {
                Log.d("YCONFIG", "Compare version: current=" +
                        settings.getAppVersion()  + ", recorded=" + 
                        settings.getStoredAppVersion());
            }

            if (settings.getStoredAppVersion() >= settings.getAppVersion()) {
                long lastFetch = settings.getLastFetch();
                if ((System.currentTimeMillis() - lastFetch) <= settings
                        .getFetchInterval()) {
                    if(settings.isDebugEnabled()) {
                        Log.d("YCONFIG", "It does not meet any criterias for data fetch.");
                    }
                    shouldFetch = false;
                }
            }
        }
        return shouldFetch;
    }
}
