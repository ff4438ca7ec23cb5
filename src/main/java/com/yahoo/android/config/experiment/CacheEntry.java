/*
 * Mutable holder pairing an experiment group and its fetcher with an expiry flag, an expiry time
 * and an update listener.
 */
package com.yahoo.android.config.experiment;

import com.yahoo.android.config.data.BaseConfigFetcher;

public class CacheEntry {

    public ExperimentGroup group;
    public BaseConfigFetcher experiment;
    public boolean expired;
    public long expiryTime;
    public UpdateListener listener;


    public CacheEntry() {

    }
}
