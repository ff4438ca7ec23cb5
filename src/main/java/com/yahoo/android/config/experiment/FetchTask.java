package com.yahoo.android.config.experiment;

/**
 * One fetch cycle that ExperimentManager hands to the state machine: the fetcher, whether it is an
 * expired refresh, and the listener of its outcome.
 */
public class FetchTask extends CacheEntry {
}
