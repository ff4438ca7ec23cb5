/*
 * Resolves typed config values for one namespace by trying sources in a fixed order. First comes
 * an experiment value, used only when the provider accepts the key, taken from the selected
 * variant in the registry. Next comes the namespace object inside a JSON chosen by the cache
 * policy, then the local defaults, and last the caller's default. Each typed getter repeats this
 * chain and converts with its own parser. Under IgnoreLocalCache, experiment lookups block until
 * YConfig reports ready and the JSON step is skipped. A JSONException while reading JSON is
 * logged, and the lookup moves on to the defaults.
 */
package com.yahoo.android.config;

import android.content.Context;

import com.yahoo.android.config.experiment.Experiment;
import com.yahoo.android.config.experiment.ExperimentFilter;
import com.yahoo.android.config.experiment.ExperimentParser;
import com.yahoo.android.config.experiment.ExperimentProvider;
import com.yahoo.android.config.experiment.ExperimentRegistry;
import com.yahoo.android.config.experiment.ExperimentVariant;
import com.yahoo.android.config.experiment.FeatureJsonHolder;
import com.yahoo.android.config.experiment.FeatureLoader;
import com.yahoo.android.config.experiment.PropertyKey;
import com.yahoo.android.config.experiment.ValueLookup;
import com.yahoo.mobile.client.share.logging.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {

    public enum LocalCachePolicy {
        /**
         * Reads values from the feature json.
         */
        UseLocalCache,
        /**
         * Reads values from the cached json, falling back to the feature json.
         */
        UseLocalCacheNoDisqualification,
        /**
         * Skips the json source and waits until setup has finished before
         * looking up experiments.
         */
        IgnoreLocalCache,
    }


    /** Context used to reach the YConfig instance */
    private Context context;
    /** External lock */
    private Object lock;
    /** Namespace id */
    private final String namespace;
    /**
     * The provider acting as a filter: only keys it accepts are looked up among experiments.
     */
    private final ExperimentFilter overrides;
    /** Local defaults */
    private ValueLookup defaults;

    /**
     * Registry obtained from the provider; lookupValue finds an experiment for a key here.
     */
    private ExperimentRegistry store;
    /**
     * May be null, in which case every getter skips the JSON step.
     */
    private FeatureJsonHolder jsonSource;

    /** Getter policy */
    private LocalCachePolicy cachePolicy;


    public ConfigManager(Context context, String namespace, ValueLookup defaults, ExperimentProvider provider, FeatureLoader loader,
                  LocalCachePolicy policy, Object lock) {

        this.context = context;
        this.namespace = namespace;
        this.overrides = provider;
        this.defaults = defaults;
        this.store = provider.getCache();
        this.jsonSource = loader.getHolder();
        // A null policy falls back to UseLocalCache.
        if (policy == null) {
            this.cachePolicy = LocalCachePolicy.UseLocalCache;
        } else {
            this.cachePolicy = policy;
        }
        this.lock = lock;
    }

    public String getString(String key, String defaultValue) {
        PropertyKey propertyKey = new PropertyKey(namespace, key);

        // A null result from the experiment lookup falls through to the JSON step instead of being
        // returned.
        if (overrides.accepts(this, propertyKey)) {
            Object value = lookupValue(propertyKey);
            if (value != null) {
                return value.toString();
            }
        }

        // Check json source
        try {
            if (jsonSource != null) {
                // Under IgnoreLocalCache selectJson returns null, so this block does nothing for
                // that policy.
                JSONObject global = selectJson(jsonSource, cachePolicy);
                if (global != null) {
                    JSONObject namespaceFeatures = global.optJSONObject(namespace);
                    if (namespaceFeatures != null) {
                        // org.json's get throws JSONException for a missing key, so an absent key
                        // lands in the catch below, is logged, and the lookup continues with the
                        // defaults.
                        Object value = namespaceFeatures.get(key);
                        if (value != null) {
                            return value.toString();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Move onto defaults/return defaults
            Log.w("YCONFIG", "JSON Exception : ", e.getMessage());
        }

        // Check defaults
        if(defaults != null) {
            Object value = defaults.getValue(propertyKey);
            if (value != null) {
                return value.toString();
            }
        }
        // Reached only when no source has a non-null value for the key.
        return defaultValue;
    }

    /**
     * Returns null when no source has the key.
     */
    public String getString(String cfgName) {
        return getString(cfgName, null);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        PropertyKey propertyKey = new PropertyKey(namespace, key);

        if (overrides.accepts(this, propertyKey)) {
            Object value = lookupValue(propertyKey);
            if (value != null) {
                // Boolean values pass through; anything else goes through parseBoolean, so only
                // the text "true" in any case gives true, and "yes" gives false.
                return value instanceof Boolean ?
                        (Boolean) value :
                        Boolean.parseBoolean(value.toString());
            }
        }

        // Check json source
        try {
            if (jsonSource != null) {
                JSONObject global = selectJson(jsonSource, cachePolicy);
                if (global != null) {
                    JSONObject namespaceFeatures = global.optJSONObject(namespace);
                    if (namespaceFeatures != null) {
                        Object value = namespaceFeatures.get(key);
                        if (value != null) {
                            return value instanceof Boolean ?
                                    (Boolean) value :
                                    Boolean.parseBoolean(value.toString());
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Move onto defaults/return defaults
            Log.w("YCONFIG", "JSON Exception : ", e.getMessage());
        }

        // Check defaults
        if(defaults != null) {
            Object value = defaults.getValue(propertyKey);
            if (value != null) {
                return value instanceof Boolean ?
                        (Boolean) value :
                        Boolean.parseBoolean(value.toString());
            }
        }
        return defaultValue;
    }

    /**
     * Despite the throws clause, parse failures do not escape: parseInt returns defaultValue, e.g.
     * "12a" yields defaultValue.
     */
    public int getInt(String key, int defaultValue) throws NumberFormatException {
        PropertyKey propertyKey = new PropertyKey(namespace, key);

        if (overrides.accepts(this, propertyKey)) {
            Object value = lookupValue(propertyKey);
            if (value != null) {
                // A found but unparsable value returns defaultValue at once; the later sources are
                // not tried.
                return parseInt(value, defaultValue);
            }
        }

        // Check json source
        try {
            if (jsonSource != null) {
                JSONObject global = selectJson(jsonSource, cachePolicy);
                if (global != null) {
                    JSONObject namespaceFeatures = global.optJSONObject(namespace);
                    if (namespaceFeatures != null) {
                        Object value = namespaceFeatures.get(key);
                        if (value != null) {
                            return parseInt(value, defaultValue);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Move onto defaults/return defaults
            Log.w("YCONFIG", "JSON Exception : ", e.getMessage());
        }

        // Check defaults
        if(defaults != null) {
            Object value = defaults.getValue(propertyKey);
            if (value != null) {
                return parseInt(value, defaultValue);
            }
        }
        return defaultValue;
    }

    public float getFloat(String key, float defaultValue) throws NumberFormatException {
        PropertyKey propertyKey = new PropertyKey(namespace, key);

        if (overrides.accepts(this, propertyKey)) {
            Object value = lookupValue(propertyKey);
            if (value != null) {
                return parseFloat(value, defaultValue);
            }
        }

        // Check json source
        try {
            if (jsonSource != null) {
                JSONObject global = selectJson(jsonSource, cachePolicy);
                if (global != null) {
                    JSONObject namespaceFeatures = global.optJSONObject(namespace);
                    if (namespaceFeatures != null) {
                        Object value = namespaceFeatures.get(key);
                        if (value != null) {
                            return parseFloat(value, defaultValue);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Move onto defaults/return defaults
            Log.w("YCONFIG", "JSON Exception : ", e.getMessage());
        }

        // Check defaults
        if(defaults != null) {
            Object value = defaults.getValue(propertyKey);
            if (value != null) {
                return parseFloat(value, defaultValue);
            }
        }
        return defaultValue;
    }

    public long getLong(String key, long defaultValue) {
        PropertyKey propertyKey = new PropertyKey(namespace, key);

        if (overrides.accepts(this, propertyKey)) {
            Object value = lookupValue(propertyKey);
            if (value != null) {
                return parseLong(value, defaultValue);
            }
        }

        // Check json source
        try {
            if (jsonSource != null) {
                JSONObject global = selectJson(jsonSource, cachePolicy);
                if (global != null) {
                    JSONObject namespaceFeatures = global.optJSONObject(namespace);
                    if (namespaceFeatures != null) {
                        Object value = namespaceFeatures.get(key);
                        if (value != null) {
                            return parseLong(value, defaultValue);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Move onto defaults/return defaults
            Log.w("YCONFIG", "JSON Exception : ", e.getMessage());
        }

        // Check defaults
        if(defaults != null) {
            Object value = defaults.getValue(propertyKey);
            if (value != null) {
                return parseLong(value, defaultValue);
            }
        }
        return defaultValue;
    }

    /**
     * Only a Long is taken directly; anything else goes through its text, e.g. Integer 5 gives "5"
     * and then 5L, while Double 2.5 gives "2.5", fails, and returns _default.
     */
    private long parseLong(Object object, long _default) {
        long intResult;
        if (object instanceof Long) {
            intResult = (Long) object;
        } else {
            try {
                intResult = Long.parseLong(object.toString());
            } catch (NumberFormatException e) {
                intResult = _default;
            }
        }
        return intResult;
    }

    /**
     * Non-Float values are parsed from their text, e.g. Double 0.5 gives 0.5f and Integer 3 gives
     * 3.0f; text that fails to parse gives _default.
     */
    private float parseFloat(Object object, float _default) {
        float intResult;
        if (object instanceof Float) {
            intResult = (Float) object;
        } else {
            try {
                intResult = Float.parseFloat(object.toString());
            } catch (NumberFormatException e) {
                intResult = _default;
            }
        }
        return intResult;
    }

    /**
     * Only an Integer is cast directly, so a Long or Double is parsed from text; Double 3.0 gives
     * "3.0", which fails, so _default is returned.
     */
    private int parseInt(Object object, int _default) {
        int intResult;
        if (object instanceof Integer) {
            intResult = (Integer) object;
        } else {
            try {
                intResult = Integer.parseInt(object.toString());
            } catch (NumberFormatException e) {
                intResult = _default;
            }
        }
        return intResult;
    }

    /**
     * Returns null when nothing is found, and also when the first source with a value holds
     * something other than a JSONObject.
     */
    public JSONObject getJsonObject(String key) {
        PropertyKey propertyKey = new PropertyKey(namespace, key);
        if (overrides.accepts(this, propertyKey)) {
            Object value = lookupValue(propertyKey);
            try {
                // The override value is first converted to its JSON form; a conversion error
                // counts as no value, so the lookup moves on to the JSON source.
                value = value == null ? null : ExperimentParser.toJsonValue(value);
            } catch (JSONException e) {
                value = null;
            }

            // A non-null value that is not a JSONObject returns null here rather than trying the
            // later sources.
            if (value != null) {
                try {
                    return (JSONObject) value;
                } catch (ClassCastException e) {
                    return null;
                }
            }
        }

        // Check json source
        try {
            if (jsonSource != null) {
                JSONObject global = selectJson(jsonSource, cachePolicy);
                if (global != null) {
                    JSONObject namespaceFeatures = global.optJSONObject(namespace);
                    if (namespaceFeatures != null) {
                        Object value = namespaceFeatures.get(key);
                        if (value != null) {
                            try {
                                return (JSONObject) value;
                            } catch (ClassCastException e) {
                                return null;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Move onto defaults/return defaults
            Log.w("YCONFIG", "JSON Exception : ", e.getMessage());
        }

        // Check defaults
        if(defaults != null) {
            Object value = defaults.getValue(propertyKey);
            if (value != null) {
                try {
                    return (JSONObject) value;
                } catch (ClassCastException e) {
                    return null;
                }
            }
        }
        return null;
    }
    /**
     * Returns the policy on the local disk cache
     */
    public LocalCachePolicy getCachePolicy() {
        return cachePolicy;
    }


    // --- Helpers --- //

    private Object lookupValue(PropertyKey key) {
        Object value = null;
        if (cachePolicy == LocalCachePolicy.IgnoreLocalCache) {
            awaitInitialization();
        }
        Experiment exp = store.getExperimentForKey(key);
        if (exp != null) {
            ExperimentVariant var = exp.getSelectedVariant();
            if (var != null) {
                value = var.getValue(key);
            }
        }
        return value;
    }

    /**
     * Does nothing when lock is null, so IgnoreLocalCache with no lock reads the registry without
     * waiting. Otherwise it waits up to 2000 ms at a time and rechecks isReady, so it can move on
     * without a notify; an interrupt is logged and the wait resumes. The outer check avoids taking
     * the lock once ready, and the inner check repeats the test while the lock is held.
     */
    private void awaitInitialization() {
        if (lock != null) {
            while (!YConfig.getInstance(context).isReady()) {
                synchronized (lock) {
                    while (!YConfig.getInstance(context).isReady()) {
                        try {
                            lock.wait(2000L);
                        } catch (InterruptedException e) {
                            Log.e("YCONFIG", "Interrupted Exception!", e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the "global" json based on local cache policy.
     */
    private JSONObject selectJson(FeatureJsonHolder jsonHolder, LocalCachePolicy policy) {
        // UseLocalCache reads the feature JSON, UseLocalCacheNoDisqualification prefers the cached
        // JSON and falls back to the feature JSON, and IgnoreLocalCache gets null.
        JSONObject global = null;
        if (policy == LocalCachePolicy.UseLocalCache) {
            global = jsonHolder.getFeatureJson();
        } else if (policy == LocalCachePolicy.UseLocalCacheNoDisqualification) {
            global = jsonHolder.getCachedJson();
            if (global == null) {
                global = jsonHolder.getFeatureJson();
            }
        }
        return global;
    }
}
