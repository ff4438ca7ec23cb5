/*
 * Turns a successful fetch into stored state. The entry's experiment content is parsed into
 * experiments and feature JSON and persisted to the file store. It is then merged into the
 * ExperimentRegistry and FeatureJsonHolder taken from the state machine's context and reported to
 * the tracker and listener before moving to DoneState. Any exception while parsing or storing ends
 * the cycle through endWithError instead, without a retry. ConfigSettings, MetaTagResolver,
 * ExperimentRegistry and FeatureJsonHolder must all be available from the processor's context.
 */
package com.yahoo.android.config.state;

import com.yahoo.android.config.ConfigError;
import com.yahoo.android.config.experiment.CacheEntry;
import com.yahoo.android.config.experiment.ConfigSettings;
import com.yahoo.android.config.experiment.Experiment;
import com.yahoo.android.config.experiment.ExperimentManager;
import com.yahoo.android.config.experiment.ExperimentParser;
import com.yahoo.android.config.experiment.ExperimentRegistry;
import com.yahoo.android.config.experiment.FeatureJsonHolder;
import com.yahoo.android.config.log.ExperimentFileStore;
import com.yahoo.android.config.source.MetaTagResolver;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import fsm.engine.core.State;
import fsm.engine.core.StateMachine;

public class HandlingFetchResultState implements State {

    @Override
    public Object handle(Object target, StateMachine processor) {
        if (target instanceof CacheEntry) {
            CacheEntry c = (CacheEntry) CacheEntry.class.cast(target);
            ConfigSettings settings = processor.getContext()
                    .get(ConfigSettings.class);
            MetaTagResolver tagResolver = processor.getContext().get(MetaTagResolver.class);
            List<Experiment> expList = null;
            JSONObject featureJson = null;
            JSONObject json = null;
            String changeIndex = null;
            try {
                json = c.experiment.toJsonObject();
                if(settings.isDebugEnabled()) {
                    Log.d("YCONFIG", "JSON body: " + json.toString());
                }
                ExperimentParser parser = new ExperimentParser();
                expList = parser.parseExperiments(tagResolver, c.experiment.getContent(), null);
                // The same content is parsed twice, once for experiments and once for features.
                // Either result being non-null is enough to refresh the _ycupd timestamp and write
                // the JSON.
                featureJson = parser.parseFeatures(tagResolver, c.experiment.getContent());
                if(expList != null || featureJson != null) {
                    if (ExperimentManager.getTracker() != null) {
                        ExperimentManager.getTracker().setGlobalParameter("_ycupd",
                                String.valueOf(System.currentTimeMillis()));
                    }
                    // The write happens inside the try, so an IOException from the store is
                    // reported as an IO error and skips the merge below.
                    ExperimentFileStore.writeExperiments(json);
                }
                if(json != null) {
                    // optString gives an empty string when changeIndex is absent, which is why
                    // later checks test for both null and empty.
                    changeIndex = json.optString("changeIndex");
                }
            } catch (JSONException ex) {
                Log.e("YCONFIG", "Json parse error", ex);
                return endWithError(c, new ConfigError(
                        ConfigError.ErrorType.NOT_VALID_JSON, ex.toString()), settings, processor);
            } catch (IOException ex) {
                Log.e("YCONFIG", "IO Exception", ex);
                return endWithError(c, new ConfigError(ConfigError.ErrorType.IO,
                        ex.toString()), settings, processor);
            } catch (Exception ex) {
                Log.e("YCONFIG", "Parse error", ex);
                return endWithError(c, new ConfigError(
                        ConfigError.ErrorType.NOT_VALID_JSON, ex.toString()), settings, processor);
            }
            ExperimentRegistry reg = processor.getContext()
                    .get(ExperimentRegistry.class);
            FeatureJsonHolder holder = processor.getContext().get(FeatureJsonHolder.class);

            // The registry is updated and versioned before the tracker receives it, so
            // setExperiments sees the merged experiments and the new change index.
            reg.merge(expList, settings);
            holder.setCachedJson(featureJson);
            if(changeIndex != null && !changeIndex.equals("")) {
                reg.setVersion(changeIndex);
            }
            if (ExperimentManager.getTracker() != null) {
                ExperimentManager.getTracker().setExperiments(reg);
                if(changeIndex != null && !changeIndex.equals("")) 
                    ExperimentManager.getTracker().setGlobalParameter("_ycupdidx",
                    changeIndex);
            }
            // saveAppVersion runs only on this success path. StartingState compares the stored app
            // version with the current one when deciding whether to fetch. cancelRetry clears any
            // retry that earlier failed attempts scheduled.
            settings.saveAppVersion();
            settings.cancelRetry();
            if (ExperimentManager.getTracker() != null) {
                // Code 0 with a null message is logged here, whereas the failure paths log the
                // error's code and text.
                ExperimentManager.getTracker().logEvent(0,
                        System.currentTimeMillis() - c.expiryTime, null);
            }
            if (c.listener != null) {
                c.listener.onStart();
            }
            processor.transitionTo(DoneState.class, c);
        }
        return null;
    }

    /**
     * Reports the error to the tracker and the listener, cancels the pending retry and ends the
     * cycle.
     */
    private static Object endWithError(CacheEntry c, ConfigError e, ConfigSettings settings,
            StateMachine processor) {
        if (ExperimentManager.getTracker() != null) {
            ExperimentManager.getTracker().logEvent(e.getCode(),
                    System.currentTimeMillis() - c.expiryTime,
                    e.toString());
        }
        if (c.listener != null) {
            c.listener.onError(e);
        }
        // Going to DoneState rather than WaitingNextRetryState means a parse or storage failure is
        // not retried, unlike a fetch error.
        settings.cancelRetry();
        processor.transitionTo(DoneState.class, c);
        return null;
    }

    @Override
    public String toString() {
        return "HANDLING_FETCH_RESULT";
    }
}
