/*
 * Holds two JSON objects, the parsed feature configuration and a separately cached one, each
 * replaced through its setter and read through synchronized getters.
 */
package com.yahoo.android.config.experiment;

import org.json.JSONObject;

public class FeatureJsonHolder {

    private JSONObject featureJson;
    private JSONObject cachedJson;

    public FeatureJsonHolder() {
    }

    public FeatureJsonHolder(JSONObject json) {
        featureJson = json;
    }

    public synchronized JSONObject getFeatureJson() {
        return featureJson;
    }

    public synchronized JSONObject getCachedJson() {
        return cachedJson;
    }

    public void setFeatureJson(JSONObject json) {
        featureJson = json;
    }

    public void setCachedJson(JSONObject json) {
        cachedJson = json;
    }

}
