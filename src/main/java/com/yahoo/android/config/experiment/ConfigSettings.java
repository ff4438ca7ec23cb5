package com.yahoo.android.config.experiment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Describes the state of the experimentation platform SDK on this device.
 *
 */

public class ConfigSettings {
    private final Context context;

    private Timer retryTimer;

    // Saved options
    private int appVersion = 0;
    private final SharedPreferences prefs;

    // Lock for retry operations
    private Object retryLock = new Object();

    // key tracking variables
    private Set<String> defaultedKeys = new HashSet<String>();
    private Set<String> readKeys = new HashSet<String>();

    // set to false in order to disable experiments
    private boolean enabled = true;

    // option for overriding
    private boolean debugEnabled;

    // Default polling time in retry
    private long fetchInterval = 3600000L;

    public ConfigSettings(final Context context) {
        this.context = context;

        // MODE_MULTI_PROCESS exists from Honeycomb onward, so older releases fall back to private
        // mode for the same "yconfig_meta" file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.prefs = context.getSharedPreferences("yconfig_meta", Context.MODE_MULTI_PROCESS);
        } else {
            this.prefs = context.getSharedPreferences("yconfig_meta", Context.MODE_PRIVATE);
        }

        // If the package lookup fails, appVersion stays 0.
        try {
            this.appVersion = this.context.getPackageManager().getPackageInfo(
                    this.context.getPackageName(), 0).versionCode;
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e("YCONFIG", e.getMessage(), e);
        }
    }

    /**
     * Gets the app version.
     *
     * @return the current app version of the application
     */
    public int getAppVersion() {
        return this.appVersion;
    }

    /**
     * Returns true if the overall library is enabled.
     *
     * @return true if the library is enabled
     */
    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the saved app version.
     *
     * @return the saved app version value
     */
    public int getStoredAppVersion() {
        // Returns 0 when no version has been saved or when there are no prefs.
        return (this.prefs != null) ? prefs.getInt("appVersion", 0) : 0;
    }

    /**
     * Save the app version.
     */
    public void saveAppVersion() {
        if (this.prefs != null) {
            this.prefs.edit().putInt("appVersion", this.appVersion).apply();
        }
    }

    /**
     * Schedule a retry operation at some point in the future.
     *
     * @param retry the task to run
     * @param future delay in milliseconds
     */
    public synchronized void scheduleRetry(final TimerTask retry, final long future) {
        // Each call creates a new Timer with its own thread and overwrites retryTimer. An earlier
        // timer is cancelled first, so only the latest retry stays pending.
        synchronized (retryLock) {
            if (this.debugEnabled) {
                Log.d("YCONFIG", "Record retry after " + future + " msecs.");
            }

            if (this.retryTimer != null) {
                this.retryTimer.cancel();
            }
            this.retryTimer = new Timer("retry-scheduler");
            this.retryTimer.schedule(retry, future);
        }
    }

    /**
     * Cancel any outstanding retry operation.
     */
    public void cancelRetry() {
        // Cancels the pending task and ends the timer thread. The field is then nulled, so a
        // repeated call does nothing.
        synchronized (retryLock) {
            if (this.retryTimer != null) {
                if (this.debugEnabled) {
                    Log.d("YCONFIG", "Clear retry.");
                }

                this.retryTimer.cancel();
                this.retryTimer.purge();
                this.retryTimer = null;
            }
        }
    }

    /**
     * Add a defaulted key to the defaulted key set We use this key set to determine if the failed
     * key was used before it was updated from the server
     *
     * @param key
     *            - a key which turned out to be invalid
     */
    public void addDefaultedKey(final PropertyKey key) {
        // Keys are stored by their toString form and rebuilt with PropertyKey.parse, so two keys
        // with the same string count as one.
        synchronized (defaultedKeys) {
            if (!defaultedKeys.contains(key.toString())) {
                defaultedKeys.add(key.toString());
            }
        }
    }

    /**
     * Get the list of defaulted keys
     *
     * @return a Set of PropertyKeys, which are treated as defaulted ones
     */
    public Set<PropertyKey> getDefaultedKeys() {
        // Returns a fresh set, so callers may change it without affecting the stored keys.
        Set<PropertyKey> keys = new HashSet<PropertyKey>();
        synchronized (defaultedKeys) {
            for (String key : defaultedKeys) {
                keys.add(PropertyKey.parse(key));
            }
        }
        return keys;
    }

    /**
     * Add a used key to the readKey set. When we update the configuration in run-time we use this
     * to check, if any used key may become invalid.
     *
     * @param key the key that was read
     */
    public void addReadKey(final PropertyKey key) {
        synchronized (readKeys) {
            if (!readKeys.contains(key.toString())) {
                readKeys.add(key.toString());
            }
        }
    }

    /**
     * Get the set of keys read so far.
     *
     * @return keys that were read by the application so far
     */
    public Set<PropertyKey> getReadKeys() {
        Set<PropertyKey> keys = new HashSet<PropertyKey>();
        synchronized (readKeys) {
            for (String key : readKeys) {
                keys.add(PropertyKey.parse(key));
            }
        }
        return keys;
    }

    /**
     * Is the library in debug/verbose mode
     *
     * @return true if the library is in debug/verbose mode
     */
    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    public void setDebugEnabled(final boolean enabled) {
        this.debugEnabled = enabled;
    }

    /**
     * Last config fetch time in millis
     *
     * @return 0 if no trial for fetch was done, otherwise fetch time in milliseconds
     */
    public long getLastFetch() {
        // 0 means no fetch time has been recorded.
        return (this.prefs != null) ? prefs.getLong("lastFetch", 0L) : 0L;
    }

    /**
     * Save fetch time
     *
     * @param time in milliseconds from 1970
     */
    public void setLastFetch(final long time) {
        if (this.prefs != null) {
            // apply() writes asynchronously, but the new value is visible to later reads through
            // prefs at once.
            this.prefs.edit().putLong("lastFetch", time).apply();
        }
    }

    /**
     * Get default config refresh interval.
     * @return interval in milliseconds
     */
    public long getFetchInterval() {
        return fetchInterval;
    }

    /**
     * Setup config refresh interval.
     * Custom intervals can be as low as 5 minutes, and as high as 1 hour.
     * @param interval interval in milliseconds
     */
    public void setFetchInterval(final long interval) {
        // Clamped to between 300000 and 3600000 ms. For example, 60000 becomes 300000 and 7200000
        // becomes 3600000.
        if (interval > 3600000L) {
            this.fetchInterval = 3600000L;
        } else if (interval < 300000L) {
            this.fetchInterval = 300000L;
        } else {
            this.fetchInterval = interval;
        }
    }
}
