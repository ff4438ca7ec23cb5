package com.yahoo.android.config.experiment;

import com.yahoo.mobile.client.share.logging.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * On-the-fly property value lookup.
 * 
 */
public class ValueLookup {
	private ExperimentVariant variantSource;
	private FeatureJsonHolder defaultsSource;

	public ValueLookup() {
	}

	public void setVariantSource(ExperimentVariant variantSource) {
		this.variantSource = variantSource;
	}

	public void setDefaultsSource(FeatureJsonHolder defaultsSource) {
		this.defaultsSource = defaultsSource;
	}

	/**
	 * Property lookup function. It checks the experiments first and falls back to the defaults if no properties can be
	 * found.
	 * 
	 * @param key the property key to look up
	 * @return the value, or null if none was found
	 */
	public Object getValue(PropertyKey key) {
		// Without a variant source, only the defaults are consulted.
		if (key == null) {
			return null;
		}

		Object value = variantSource != null ? variantSource.getValue(key) : null;

		/*
		 * If the value is non-null we must convert to a suitable JSON-compatible format.
		 */
		if (value != null) {
			// A variant value that cannot be converted to JSON is treated as missing, so the
			// defaults are tried instead.
			try {
				value = ExperimentParser.toJsonValue(value);
			} catch (JSONException e) {
				value = null;
			}
		}

		/*
		 * Try to lookup the value from the defaults...
		 */
		if (value == null && defaultsSource != null) {
			JSONObject root = defaultsSource.getFeatureJson();
			if (root != null) {
				try {
					// Defaults are nested by domain and then key. With root
					// {"ui":{"color":"red"}}, domain "ui" and key "color" give "red". A missing
					// domain yields null; a missing key throws and is logged.
					JSONObject domain = root.optJSONObject(key.getDomain());
					if (domain != null) {
						Object retval = domain.get(key.getKey());
						if (retval != null) {
							value = retval;
						}
					}
				} catch (JSONException e) {
					Log.w("YCONFIG", "JSON Error : ", e.getMessage());
				}
			}
		}

		return value;
	}
}
