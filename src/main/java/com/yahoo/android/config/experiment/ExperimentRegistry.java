package com.yahoo.android.config.experiment;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The Class ExperimentRegistry.
 * 
 */
public class ExperimentRegistry {

    /**
     * byKey maps every property key of every variant to the experiment that owns it.
     */
    private final Map<String, Experiment> byName;
    private final Map<PropertyKey, Experiment> byKey;

    private String version;

    public ExperimentRegistry() {
        version = "0";
        byName = new HashMap<String, Experiment>();
        byKey = new HashMap<PropertyKey, Experiment>();
    }

    public synchronized void setVersion(String version) {
        this.version = version;
    }

    public synchronized String getVersion() {
        return version;
    }

    /**
     * Clears first, so a null collection leaves the registry empty.
     */
    public synchronized void replaceAll(Collection<Experiment> experiments) {
        clear();
        if (experiments != null) {
            putAll(experiments);
        }
    }

    /**
     * A later experiment defining the same key takes over that key. Keys of a replaced experiment
     * with the same name are not removed from byKey. Returns the previous experiment with this
     * name, or null.
     */
    public synchronized Experiment put(Experiment experiment) {
        for (ExperimentVariant variant : experiment.getVariants().values()) {
            for (PropertyKey key : variant.getKeys()) {
                byKey.put(key, experiment);
            }
        }
        return byName.put(experiment.name, experiment);
    }

    public synchronized void putAll(Collection<? extends Experiment> experiments) {
        if (experiments != null) {
            for (Experiment experiment : experiments) {
                put(experiment);
            }
        }
    }

    public synchronized void clear() {
        byName.clear();
        byKey.clear();
    }

    /**
     * Retrieve a Experiment instance via the property key which it defines.
     * 
     * @param key
     *            the key corresponding to the experiment value
     * @return the Experiment that is associated with the property key
     */
    public Experiment getExperimentForKey(PropertyKey key) {
        // Returns null when no experiment defines the key.
        return byKey.get(key);
    }

    /**
     * Merge a new experiment definition collection, let it filter by the already read properties.
     * 
     * @param input
     *            the list of experiments to be added to the registry
     * @param settings
     *            the settings holding defaulted and read keys
     */
    public synchronized void merge(Collection<? extends Experiment> input, ConfigSettings settings) {
        // input must not be null; the loop below iterates it directly.
        Experiment.ExperimentState alreadyChecked = null;
        Experiment existing = null;

        if (settings.isDebugEnabled()) {
            Log.d("YCONFIG", "merge original data:" + byName.values().toString());
            Log.d("YCONFIG", "new data:" + input.toString());
            Log.d("YCONFIG", "defaulted properties:"
                    + settings.getDefaultedKeys().toString());
            Log.d("YCONFIG", "read properties:" + settings.getReadKeys().toString());
        }

        // A conflicting new definition is dropped. Only the state of an existing experiment with
        // the same name is updated, and if there is none, nothing is recorded.
        for (Experiment experiment : input) {
            alreadyChecked = checkConflict(experiment, settings);
            if (null == alreadyChecked) {
                put(experiment);
            } else {
                existing = byName.get(experiment.name);
                if (existing != null) {
                    existing.setState(alreadyChecked);
                }
            }
        }
    }

    /**
     * Check if an experiment can be updated, it returns null if experiment can be updated or
     * experiment state if can't.
     * 
     * @param experiment
     *            the experiment to update
     * @param settings
     *            the settings holding defaulted and read keys
     * @return null if can be updated or experiment state if can't
     */
    private static Experiment.ExperimentState checkConflict(final Experiment experiment,
            final ConfigSettings settings) {
        // Both sets are fresh copies, taken once per experiment.
        Set<PropertyKey> defaultKeys = settings.getDefaultedKeys();
        Set<PropertyKey> readKeys = settings.getReadKeys();

        for (ExperimentVariant variant : experiment.getVariants().values()) {
            for (PropertyKey key : variant.getKeys()) {
                // Defaulted keys are checked before read keys, so a key in both sets gives
                // DISQUALIFIED. The first matching key decides the result.
                if (defaultKeys.contains(key)) {
                    if (settings.isDebugEnabled()) {
                        Log.d("YCONFIG", "disqualified:" + experiment.getName());
                    }
                    return Experiment.ExperimentState.DISQUALIFIED;
                } else if (readKeys.contains(key)) {
                    if (settings.isDebugEnabled()) {
                        Log.d("YCONFIG", "already read:" + experiment.getName());
                    }
                    return Experiment.ExperimentState.FROZEN;
                }
            }
        }

        return null;
    }

    public synchronized Map<String, Experiment> getExperiments() {
        // This is an unmodifiable view, not a copy, so later put, merge or clear calls show
        // through.
        return Collections.unmodifiableMap(byName);
    }

    public synchronized int size() {
        return byName.size();
    }
}
