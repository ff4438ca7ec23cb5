/*
 * Computes lowercase hex MD5 strings of text keys and memoizes them in a Guava LoadingCache of up
 * to 1000 entries. hash is the entry point; it returns an empty string for null or empty input and
 * for any failure.
 */
package com.yahoo.pineapple.util;

import android.text.TextUtils;

import com.google.common.cache.LoadingCache;

import java.security.MessageDigest;
import java.util.concurrent.ExecutionException;

import timber.log.Timber;

public class Md5Hasher {

    /**
     * Entries are evicted once more than 1000 keys are held, so repeated hashing of the same user
     * ID is served from the cache.
     */
    private static final LoadingCache<String, String> md5Cache =
            com.google.common.cache.CacheBuilder.newBuilder().maximumSize(1000L).build(new com.google.common.cache.CacheLoader<String, String>() {
                @Override
                public String load(final String key) {
                    if (TextUtils.isEmpty(key)) {
                        return "";
                    }

                    String retVal = null;
                    try {
                        MessageDigest md = MessageDigest.getInstance("MD5");
                        // The bytes come from String.getBytes, which uses the platform default
                        // charset.
                        md.update(key.getBytes());
                        byte[] digestBytes = md.digest();

                        StringBuilder sb = new StringBuilder();
                        for (byte b : digestBytes) {
                            // Each byte is masked to 0..255 before formatting; for example, byte
                            // -1 becomes 255 and appends ff.
                            int i = b & 0xff;
                            sb.append(Integer.toHexString(i));
                        }
                        retVal = sb.toString();
                    } catch (Exception e) {
                        Timber.e(e);
                    }
                    // Any exception has already been logged and turned into an empty string here,
                    // so the cache stores "" for that key instead of failing.
                    return (retVal == null) ? "" : retVal;
                }
            });

    /**
     * Generates MD5 for a key.
     *
     * @param key the key
     * @return the md5 hashed string or empty string if unable to generate
     */
    public static String hash(final String key) {
        // Null or empty keys skip the cache, because LoadingCache.get rejects null keys.
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        String hashKey;
        try {
            // Loader exceptions arrive wrapped in ExecutionException; they are logged and mapped
            // to an empty string.
            hashKey = md5Cache.get(key);
        } catch (ExecutionException e) {
            Timber.e(e);
            hashKey = null;
        }

        hashKey = TextUtils.isEmpty(hashKey) ? "" : hashKey;

        return hashKey;
    }
}
