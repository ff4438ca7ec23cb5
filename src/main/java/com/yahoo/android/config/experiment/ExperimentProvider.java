/*
 * Decides, for each property read, whether an experiment value may be returned, using experiments
 * parsed once at construction. The constructor parses the experiments JSON, records its change
 * index on the tracker and loads the result into the given ExperimentRegistry. When the text is
 * null or parsing throws, loadFallback supplies an empty set instead. accepts then checks the
 * settings switch and reports the registry version to the tracker on first use. Under the
 * UseLocalCache policy it also consults the registry, recording each key in the settings as read
 * or defaulted.
 */
package com.yahoo.android.config.experiment;

import android.content.Context;

import com.yahoo.android.config.ConfigManager;
import com.yahoo.android.config.ConfigManager.LocalCachePolicy;
import com.yahoo.android.config.Environment2;
import com.yahoo.android.config.experiment.Experiment.ExperimentState;
import com.yahoo.android.config.source.MetaTagProcessor;
import com.yahoo.android.config.log.ExperimentFileStore;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ExperimentProvider implements ExperimentFilter {

    private ExperimentRegistry cache;

    private Environment2 repository;

    private Context context;

    private ConfigSettings settings;

    private List<ExperimentDefinition> definitions;
    private MetaTagProcessor source;
    /**
     * Set by the first accepts call that passes the enabled check, so later calls skip sending the
     * registry version.
     */
    private volatile Boolean indexSent = false;

    public ExperimentProvider(Context context, ConfigSettings settings, Environment2 repository,
            List<ExperimentDefinition> definitions, String strExperiments, ExperimentRegistry experiments, MetaTagProcessor source) {
        this.repository = repository;
        this.context = context;
        this.settings = settings;
        this.definitions = definitions;
        this.source = source;
        ExperimentParser parser = new ExperimentParser();
        Collection<Experiment> parsed = null;
        StringBuilder changeIndex = new StringBuilder();

        if (strExperiments != null) {
            try {
                parsed = parser.parseExperiments(source, strExperiments, changeIndex);

                // The index is whatever text parseSection appended; an empty builder means the
                // input had no changeIndex member, and that is reported as "0".
                String idx = changeIndex.toString();
                if (ExperimentManager.getTracker() != null) {
                    // Reset the update index flag.
                    ExperimentManager.getTracker().setGlobalParameter("_ycupdidx", "0");
                    if (idx.length() > 0) {
                        ExperimentManager.getTracker().setGlobalParameter("_ycidx", idx);
                    } else {
                        ExperimentManager.getTracker().setGlobalParameter("_ycidx", "0");
                    }
                }
            } catch (Exception e) {
                Log.w("YCONFIG", "Exception", e);
                // A failure while parsing or while updating the tracker falls back to an empty
                // experiment set.
                parsed = loadFallback(parser);
            }
        }

        if (strExperiments == null) {
            parsed = loadFallback(parser);
        }
        cache = experiments;
        // The caller's registry is refilled with the parsed or fallback experiments before the
        // tracker is given it.
        cache.replaceAll(parsed);
        if (ExperimentManager.getTracker() != null) {
            ExperimentManager.getTracker().setExperiments(cache);
        }
    }

    /**
     * Returns false only when experimentation is disabled, or under UseLocalCache when the
     * property's experiment is missing or disqualified; every other path returns true.
     */
    @Override
    public boolean accepts(final ConfigManager config, final PropertyKey property) {
        // Check settings to determine if we should never return the experiment value.
        if (!settings.isEnabled()) {
            // Return the default value, no need to track.
            if (settings.isDebugEnabled()) {
                Log.d("YCONFIG", "Experimentation is disabled. Does not to return experiment value.");
            }
            return false;
        }

        if (!indexSent) {
            // The version is compared with equals, so it must be non-null. A version of "0" is not
            // sent, but the flag is still set.
            String strExperiments = cache.getVersion();
            if (ExperimentManager.getTracker() != null && !strExperiments.equals("0")) {
                ExperimentManager.getTracker().setGlobalParameter("_ycidx", strExperiments);
            }
            indexSent = true;
        }

        // A null config skips every cache check and accepts the experiment value, after the
        // version report above has already run.
        if (config == null) {
            return true;
        }

        // Policies that ignore the local cache or do not disqualify return the experiment value directly.
        final LocalCachePolicy policy = config.getCachePolicy();
        if (policy == LocalCachePolicy.IgnoreLocalCache || policy == LocalCachePolicy.UseLocalCacheNoDisqualification) {
            return true;
        }

        // Only the UseLocalCache policy checks the experiment against the cache.
        if (policy != LocalCachePolicy.UseLocalCache) {
            return true;
        }

        synchronized (cache) {
            // Get the experiment from the cache
            final Experiment exp = cache.getExperimentForKey(property);

            // A missing or DISQUALIFIED experiment makes the caller fall back to the default
            // value, and the key is recorded as defaulted. Otherwise the key is recorded as read.
            if (exp == null || exp.getState() == ExperimentState.DISQUALIFIED) {
                if (settings.isDebugEnabled()) {
                    Log.d("YCONFIG", "Record accessed property:" + property);
                }
                settings.addDefaultedKey(property);
                return false;
            } else {
                if (settings.isDebugEnabled()) {
                    Log.d("YCONFIG", "Record read exp [" + exp.getName() + "].");
                }
                settings.addReadKey(property);
                return true;
            }
        }
    }

    public ExperimentRegistry getCache() {
        return cache;
    }

    public Map<String, Experiment> getExperiments() {
        return cache.getExperiments();
    }

    /**
     * Parses the literal empty experiments object, which yields an empty list, writes that same
     * object to ExperimentFileStore and resets both tracker indexes to "0". Returns null if any
     * step throws, and the registry then receives null.
     */
    private Collection<Experiment> loadFallback(ExperimentParser parser) {
        Collection<Experiment> parsed = null;
        String strExperiments = "{ \"experiments\" : {} }";      // a default empty list
        JSONObject changeIndex;
        try {
            changeIndex = new JSONObject(strExperiments);
            parsed = parser.parseExperiments(source, strExperiments, null);
            if (parsed != null) {
                ExperimentFileStore.writeExperiments(changeIndex);
                if (ExperimentManager.getTracker() != null) {
                    // Reset the update index flag.
                    ExperimentManager.getTracker().setGlobalParameter("_ycupdidx", "0");
                    ExperimentManager.getTracker().setGlobalParameter("_ycidx", "0");
                }
            }
        } catch (Exception e) {
           Log.w("YCONFIG", "Exception ", e);
           parsed = null;
        }
        return parsed;
    }
}
