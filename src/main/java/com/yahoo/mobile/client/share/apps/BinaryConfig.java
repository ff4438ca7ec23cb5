package com.yahoo.mobile.client.share.apps;

import android.content.Context;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Singleton class that allows access to loading properties from Android asset files
 * 
 */
public class BinaryConfig extends Properties {

    private static final long serialVersionUID = 6710874541010202325L;

    private static volatile BinaryConfig sInstance = null;

    private static final String TAG = "binconfig";

    private static final String FILENAME_BIN_CONFIG = "binconfig.properties";
    private static final String FILENAME_BIN_CONFIG_DEFAULTS = "binconfig.default.properties";

    private String mBinConfigPath;

    /**
     * The asset path is part of equality, so two configs with the same entries but different files
     * are not equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result
                + (mBinConfigPath == null ? 0 : mBinConfigPath.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (!(obj instanceof BinaryConfig))
            return false;
        BinaryConfig other = (BinaryConfig) obj;
        if (mBinConfigPath == null) {
            if (other.mBinConfigPath != null)
                return false;
        } else if (!mBinConfigPath.equals(other.mBinConfigPath))
            return false;
        return true;
    }

    /**
     * Defaults load first and binconfig loads on top, so its keys override defaults of the same
     * name. A missing file of either kind is only logged.
     */
    private BinaryConfig(String binconfig, String binconfigDefaults, Context context) {

        // The following tries to provide a good balance of initialization among all cases.
        // For example
        // 1. All defaults, but none of binconfig
        // 2. Defaults and some of binconfig
        // 3. Defaults and all of binconfig
        // 4. No defaults and some or all of binconfig

        mBinConfigPath = binconfig;

        boolean defaultsLoaded = false;

        // Skipped when no defaults path is given, which is always the case through the public
        // getInstance(String, Context).
        if (!Util.isEmpty(binconfigDefaults)) {
            Properties mConfigProperties = new Properties();

            InputStream configIS = null;
            try {
                /* load defaults */
                configIS = context.getAssets().open(binconfigDefaults);
                if (configIS != null) {
                    mConfigProperties.load(configIS);
                    this.putAll(mConfigProperties);
                    defaultsLoaded = true;
                }
            } catch (Exception e) {
                // 2 is the verbose log level
                if (Log.sLogLevel <= 2) {
                    Log.v(TAG, "No binary config defaults found from: " + binconfigDefaults);
                }
            } finally {
                closeQuietly(configIS);
            }
        }

        InputStream configIS = null;
        try {
            configIS = context.getAssets().open(mBinConfigPath);
            if (configIS != null) {
                this.load(configIS);
            }
        } catch (Exception e) {
            if (Log.sLogLevel <= 2) {
                if (defaultsLoaded) {
                    Log.v(TAG, "Binary config loaded from defaults only from: "
                            + binconfigDefaults);
                } else {
                    Log.v(TAG, "Unable to find binary config");
                }
            }
        } finally {
            closeQuietly(configIS);
        }
    }

    private static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Get the singleton instance for the default assets files "binconfig.default.properties" and
     * "binconfig.properties"
     * 
     * @param context
     * @return initialized singleton
     */
    public static BinaryConfig getInstance(Context context) {
        return getInstance(FILENAME_BIN_CONFIG, FILENAME_BIN_CONFIG_DEFAULTS, context);
    }

    /**
     * Get the singleton instance for the given asset properties to load
     * 
     * @param binconfigPath
     *            filename of the asset to load (assumed not null)
     * @param context
     * @return initialized singleton
     */
    public static BinaryConfig getInstance(String binconfigPath, Context context) {
        // Requesting a different path rebuilds and replaces the shared instance for every caller,
        // without defaults. A null path returns the existing instance if there is one.
        synchronized (BinaryConfig.class) {
            if (sInstance == null
                    || (binconfigPath != null && !binconfigPath.equals(sInstance.mBinConfigPath))) {
                sInstance = new BinaryConfig(binconfigPath, null, context);
            }
            return sInstance;
        }
    }

    /**
     * Get the singleton instance for the given asset properties to load
     * 
     * @param binConfigPath
     *            filename of the asset to load (assumed not null)
     * @param binConfigDefaultsPath
     *            filename of default config asset to load
     * @param context
     *            the context to load from assets
     * @return initialized singleton
     */
    private static BinaryConfig getInstance(String binConfigPath,
            String binConfigDefaultsPath, Context context) {
        // Double-checked locking. sInstance is volatile, so other threads see a fully constructed
        // instance. A prior instance for another path is replaced here too.
        BinaryConfig instance = sInstance;
        if (instance == null
                || (binConfigPath != null && !binConfigPath.equals(instance.mBinConfigPath))) {
            synchronized (BinaryConfig.class) {
                instance = sInstance;
                if (instance == null
                        || (binConfigPath != null && !binConfigPath.equals(instance.mBinConfigPath))) {
                    instance = new BinaryConfig(binConfigPath, binConfigDefaultsPath, context);
                    sInstance = instance;
                }
            }
        }

        return instance;
    }
}
