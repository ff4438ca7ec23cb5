/*
 * A cache configuration that serves video bytes through an ExoPlayer CacheDataSource backed by one
 * process-wide SimpleCache with least-recently-used eviction. It can write itself as a
 * '#'-separated string, and its nested Factory reads that string back. VideoCacheManager uses this
 * pair to persist a configuration per video URI and recreate it later.
 */
package com.yahoo.mobile.client.android.yvideosdk.player;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

/**
 * Default Video caching helper class.
 */
public class DefaultCacheConfiguration extends VideoCacheManager.CacheConfiguration {
    private final static String CACHE_CONF_TYPE = "DefaultCacheConfiguration";
    private final File mCacheDirectory;
    /**
     * Upper bound for the whole shared cache, handed to the evictor.
     */
    private final int mMaxCacheSizeInBytes;
    /**
     * Passed to CacheDataSource as the largest size of a single cache file; longer spans are split
     * across several files.
     */
    private final int mCacheSpanSizeInBytes;
    // A shared cache is used for all instances.
    private static SimpleCache sSimpleCache;
    private VideoCacheManager mVideoCacheManager;
    private Context mContext;

    public DefaultCacheConfiguration(File cacheDirectory,
                              int maxCacheSizeInBytes,
                              int cacheSpanSizeInBytes) {
        mCacheDirectory = cacheDirectory;
        mMaxCacheSizeInBytes = maxCacheSizeInBytes;
        mCacheSpanSizeInBytes = cacheSpanSizeInBytes;
    }

    @Override
    public void attach(Context context, VideoCacheManager videoCacheManager) {
        mContext = context;
        mVideoCacheManager = videoCacheManager;
    }

    @Override
    public DataSource createCachingDataSource(String videoUri,
                                        DataSource upstream) {
        // Each call wraps a new CacheDataSource around the same shared cache. Flags of 0 enable
        // none of the optional CacheDataSource behaviours.
        return new CacheDataSource(createCache(),
                upstream,
                0, // flags
                mCacheSpanSizeInBytes);
    }

    @Override
    public String getCacheConfigurationType() {
        return CACHE_CONF_TYPE;
    }

    /**
     * Exports the configuration in the following format:
     *
     * <i>
     * CACHE_CONF_TYPE # mCacheDirectory.getPath() # mMaxCacheSizeInBytes # mCacheSpanSizeInBytes
     * </i>
     *
     * @return A String representation of the configuration corresponding to the
     * above format.
     */
    @Override
    public String exportAsString() {
        // Example: a directory /cache/videos with the default sizes gives
        // DefaultCacheConfiguration#/cache/videos#52428800#1048576.
        return getCacheConfigurationType()
                + "#"
                + mCacheDirectory.getPath()
                + "#"
                + mMaxCacheSizeInBytes
                + "#"
                + mCacheSpanSizeInBytes;
    }

    /**
     * Lazily creates the shared cache under a class-wide lock, so concurrent callers get one
     * instance. Whichever instance gets here first fixes the directory and maximum size. Later
     * instances with other values still receive that first cache.
     */
    SimpleCache createCache() {
        synchronized (DefaultCacheConfiguration.class) {
            if (sSimpleCache == null) {
                // Simple Cache uses a least recently used algorithm for eviction.
                final LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(mMaxCacheSizeInBytes);
                sSimpleCache = new SimpleCache(mCacheDirectory, evictor);
            }
            return sSimpleCache;
        }
    }


    public static class Factory extends VideoCacheManager.CacheConfiguration.Factory<DefaultCacheConfiguration> {
        @Override
        public DefaultCacheConfiguration newInstance(String state) {
            DefaultCacheConfiguration cacheConfiguration = null;
            // A null or empty state yields null, as does a state whose first field names another
            // configuration type.
            if (!TextUtils.isEmpty(state)) {
                // Expects the four-field layout written by exportAsString: type, directory path,
                // maximum size, span size.
                final String[] params = state.split("#");
                if (params[0].equals(getCacheConfigurationType())) {
                    final File cacheDir = new File(params[1]);
                    final int maxCacheSize = Integer.parseInt(params[2]);
                    final int cacheSpanSize = Integer.parseInt(params[3]);
                    cacheConfiguration = new DefaultCacheConfiguration(cacheDir,
                                                                         maxCacheSize,
                                                                         cacheSpanSize);
                }
            }
            return cacheConfiguration;
        }

        @Override
        public String getCacheConfigurationType() {
            return CACHE_CONF_TYPE;
        }
    }
}
