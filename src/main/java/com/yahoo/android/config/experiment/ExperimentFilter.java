package com.yahoo.android.config.experiment;

import com.yahoo.android.config.ConfigManager;

/**
 * Sieve interface for which properties to include and
 * exclude when loading experiment values.
 */
public interface ExperimentFilter {

	/**
	 * Test the property key to see if is should be included in the
	 * current data set.
	 * @param parent the config manager asking
	 * @param key the property key that we're testing
	 * @return true if the key should be included.
	 */
	public boolean accepts(ConfigManager parent, PropertyKey key);
}
