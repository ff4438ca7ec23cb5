/*
 * Keeps a persistent, per-URI record of how each video should be cached, and turns that record
 * into an ExoPlayer caching DataSource on demand. manage() writes a configuration's exported
 * string and type into a private SharedPreferences file. createCachingDataSource() first checks an
 * in-memory map; otherwise it rebuilds the configuration through the Factory registered for its
 * type and keeps the result. Factories are registered by type name, and the constructor registers
 * the default one.
 */
package com.yahoo.mobile.client.android.yvideosdk.player;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A <code>VideoCacheManager</code> is intended to handle caching of video
 * content.
 *
 */
public class VideoCacheManager {
    // Default caching values.
    private final static int DEFAULT_MAX_CACHE_SIZE_IN_BYTES = 50 * 1024 * 1024; // 50 MB
    private final static int DEFAULT_CACHE_SPAN_SIZE_IN_BYTES = 1024 * 1024; // 1 MB
    private final static String DEFAULT_CACHE_DIR_NAME = "videos";
    private static final String TAG = VideoCacheManager.class.getSimpleName();
    private int mMaxCacheSizeInBytes = DEFAULT_MAX_CACHE_SIZE_IN_BYTES;
    private int mCacheSpanSizeInBytes = DEFAULT_CACHE_SPAN_SIZE_IN_BYTES;
    /**
     * Name of the SharedPreferences file that holds the index, so entries survive process
     * restarts.
     */
    public final static String CACHE_FILENAME = "com.yahoo.videosdk.cache.dat";
    /**
     * Directory for the default configuration; each setDefaultCacheConfiguration call replaces it.
     */
    private File mVideosDirectory;

    /**
     * Keyed by getCacheConfigurationType(). A stored type with no factory here cannot be rebuilt,
     * so createCachingDataSource returns null for it.
     */
    private final Map<String, CacheConfiguration.Factory>
            mCacheConfigurationFactories = new HashMap<>();
    /**
     * Configurations already rebuilt for a URI, kept only for this manager's lifetime.
     */
    private final Map<String, CacheConfiguration> mVideoCacheConfigurationCache = new HashMap<>();
    /**
     * Holds two entries for each managed URI: the URI itself, mapped to the exported configuration
     * string, and "type_" plus the URI, mapped to the configuration type.
     */
    private final SharedPreferences mCacheIndex;
    private final Context mContext;

    public VideoCacheManager(Context context) {
        mContext = context;
        mCacheIndex = mContext.getSharedPreferences(CACHE_FILENAME, Context.MODE_PRIVATE);
        setDefaultCacheConfiguration(DEFAULT_CACHE_DIR_NAME,
                                     DEFAULT_MAX_CACHE_SIZE_IN_BYTES,
                                     DEFAULT_CACHE_SPAN_SIZE_IN_BYTES);
    }

    public void setDefaultCacheConfiguration(final String cacheDirName,
                                             final int maxCacheSizeInBytes,
                                             final int cacheSpanSizeInBytes) {
        // Changes here only affect configurations created afterwards through
        // getDefaultCacheConfiguration; URIs already managed keep their stored string.
        mVideosDirectory = new File(mContext.getCacheDir(), cacheDirName);
        mVideosDirectory.mkdir();
        mMaxCacheSizeInBytes = maxCacheSizeInBytes;
        mCacheSpanSizeInBytes = cacheSpanSizeInBytes;
        // Registering the default factory again replaces the earlier one under the same type key.
        addSupportedCacheConfiguration(new DefaultCacheConfiguration.Factory());
    }

    public void addSupportedCacheConfiguration(CacheConfiguration.Factory caching) {
        mCacheConfigurationFactories.put(caching.getCacheConfigurationType(), caching);
    }

    /**
     * Manages a video <code>videoUri</code> using the default settings for caching.
     *
     * @param videoUri The video to be cached.
     */
    public void manage(String videoUri) {
        manage(videoUri, getDefaultCacheConfiguration());
    }

    /**
     * Returns the default <code>CacheConfiguration</code> used by the <code>VideoCacheManager</code>.
     *
     * @return The <code>DefaultCacheConfiguration</code> used by this <code>VideoCacheManager</code>.
     */
    public DefaultCacheConfiguration getDefaultCacheConfiguration() {
        // Returns a new object on each call, but all DefaultCacheConfiguration instances share one
        // SimpleCache.
        return new DefaultCacheConfiguration(mVideosDirectory, mMaxCacheSizeInBytes, mCacheSpanSizeInBytes);
    }

    /**
     * Manages a <code>videoUri</code> with the <code>CacheConfiguration</code> provided.
     *
     * @param videoUri The to be cached.
     * @param cacheConfiguration The <code>CacheConfiguration</code> used for this
     *                              <code>videoUri</code>.
     */
    public void manage(String videoUri, CacheConfiguration cacheConfiguration) {
        // A URI already in the index keeps its first configuration, and a null configuration is
        // ignored. Example with the defaults: manage("u") stores u mapped to
        // "DefaultCacheConfiguration#<cache dir>/videos#52428800#1048576" and type_u mapped to
        // "DefaultCacheConfiguration".
        if (!isManaging(videoUri) && cacheConfiguration != null) {
            final String cacheConfigurationString = cacheConfiguration.exportAsString();
            // apply() updates the in-memory preferences at once and writes to disk asynchronously,
            // so isManaging sees the entry immediately.
            mCacheIndex.edit()
                       .putString(videoUri, cacheConfigurationString)
                       .putString("type_" + videoUri, cacheConfiguration.getCacheConfigurationType())
                       .apply();
        }
    }

    /**
     * Checks if <code>videoUri</code> is being cached.
     *
     * @param videoUri The to be checked.
     *
     * @return <code>true</code> if <code>videoUri</code> will be cached, <code>false</code> otherwise.
     */
    public boolean isManaging(String videoUri) {
        // Only the plain URI key is checked, not the type entry.
        return mCacheIndex.contains(videoUri);
    }

    public DataSource
    createCachingDataSource(String videoUri,
                            DataSource dataSource) {
        final DataSource result;

        // Unmanaged URIs get null, so callers must handle a null data source.
        if (!isManaging(videoUri)) {
            result = null;
        } else if (mVideoCacheConfigurationCache.containsKey(videoUri)) {
            result = mVideoCacheConfigurationCache
                    .get(videoUri)
                    .createCachingDataSource(videoUri, dataSource);
        } else {
            final String cacheConfType = mCacheIndex.getString("type_" + videoUri, null);
            final String cacheConfState = mCacheIndex.getString(videoUri, null);

            // A missing type or state, an unregistered type, or a factory that rejects the state
            // all lead to null.
            if (cacheConfType != null
                    && cacheConfState != null) {
                // Recreate cache configuration from saved state.
                final CacheConfiguration.Factory factory = mCacheConfigurationFactories
                        .get(cacheConfType);
                CacheConfiguration cacheConfiguration = factory == null
                        ? null
                        : factory.newInstance(cacheConfState);

                if (cacheConfiguration == null) {
                    result = null;
                } else {
                    // Kept so that later calls for the same URI skip parsing.
                    mVideoCacheConfigurationCache.put(videoUri, cacheConfiguration);
                    result = cacheConfiguration.createCachingDataSource(videoUri, dataSource);
                }
            } else {
                result = null;
            }
        }

        return result;
    }


    /**
     * Contract: exportAsString must produce a string that the Factory with the same
     * getCacheConfigurationType can turn back into an equivalent configuration. VideoCacheManager
     * persists and restores configurations through that pair.
     */
    public abstract static class CacheConfiguration {
        public abstract void attach(Context context, VideoCacheManager videoCacheManager);
        public abstract DataSource createCachingDataSource(String videoUri,
                                                           DataSource upstream);
        public abstract String getCacheConfigurationType();
        public abstract String exportAsString();

        /**
         * createCachingDataSource treats a null from newInstance as meaning no caching.
         */
        public static abstract class Factory<T extends CacheConfiguration> {
            public abstract T newInstance(String state);
            public abstract String getCacheConfigurationType();
        }
    }
}
