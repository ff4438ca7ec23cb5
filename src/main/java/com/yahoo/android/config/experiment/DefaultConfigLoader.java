/*
 * Loads the bundled "default_config.json" through a fetcher from FetcherFactory and puts two
 * sources into the ValueLookup passed in: a variant named "default" built from the file's
 * "experiments" section, and a FeatureJsonHolder wrapping its parsed features. The load runs
 * inside the constructor, so the lookup is already filled when getValueLookup returns it. A parse
 * error is logged and stops the later setters, so the lookup keeps whatever sources it had before
 * the step that failed.
 */
package com.yahoo.android.config.experiment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.yahoo.android.config.data.BaseConfigFetcher;
import com.yahoo.android.config.data.FetcherFactory;
import com.yahoo.android.config.source.MetaTagProcessor;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * Responsible for loading the default JSON config file and supplying that as a last-ditch attempt for
 * property lookup when all other sources have failed.
 * 
 */
public class DefaultConfigLoader {

	/**
	 * Meta-tag source given to the parser when it builds the variants and the features from the
	 * file.
	 */
	private MetaTagProcessor source;
	private ValueLookup valueLookup;
	private FetcherFactory assetLoader;

	public DefaultConfigLoader(Context context, MetaTagProcessor source, ValueLookup valueLookup) {
		this.source = source;
		this.assetLoader = new FetcherFactory(context);
		this.valueLookup = valueLookup;
		this.loadDefaults();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void loadDefaults() {
		BaseConfigFetcher resource = this.assetLoader.create(
                "default_config.json", null);
		// run() is called on the current thread, so the constructor blocks until the file has been
		// read.
		resource.run();

		// The file is parsed only when getResult() is null; any other result leaves the lookup
		// exactly as the caller passed it in.
		if (resource.getResult() == null) {
			InputStream stream = null;
			try {
				ExperimentParser parser = new ExperimentParser();
				Map<String, Object> experiments = parser.parseSection(resource.getContent(),
						"experiments", null);
				this.valueLookup.setVariantSource(parser.parseVariants(this.source, "default",
						experiments));

				JSONObject features = parser.parseFeatures(this.source, resource.getContent());
				FeatureJsonHolder defaultsRoot = new FeatureJsonHolder(features);
				this.valueLookup.setDefaultsSource(defaultsRoot);
			} catch (Exception e) {
				Log.w("YCONFIG", "Invalid json format in default config file.", e);
			} finally {
				if (null != stream) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Returns the same object passed to the constructor, now holding any sources that loadDefaults
	 * managed to set.
	 */
	public ValueLookup getValueLookup() {
		return this.valueLookup;
	}
}
