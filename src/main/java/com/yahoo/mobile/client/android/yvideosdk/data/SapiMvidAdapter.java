/*
 * Bundles a video's ad-related values and turns them into the nested JSON parameter sent on ad
 * requests. Callers either set values on builder() or copy them from a YVideo with fromVideo(),
 * then call toMvidJsonObject(), which reads back the same getters.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SapiMvidAdapter {

    abstract String getId();

    abstract String getCategory();

    abstract int getDuration();

    abstract String getAdBreaks();

    abstract String getAdTargeting();

    abstract JSONObject getResult();

    abstract String getAdResponse();

    abstract JSONObject getNflAdData();

    public abstract static class Builder {
        public abstract Builder id(String id);
        public abstract Builder category(String category);
        public abstract Builder duration(int duration);
        public abstract Builder adBreaks(String adBreaks);
        public abstract Builder adTargeting(String adTargeting);
        public abstract Builder result(JSONObject result);
        public abstract Builder adResponse(String adResponse);
        public abstract Builder nflAdData(JSONObject nflAdData);
        public abstract SapiMvidAdapter build();
    }

    /**
     * Returns a builder to construct an instance of {@code SapiMvidAdapter}.
     *
     * @return the builder
     */
    public static Builder builder() {
        // Presets duration to 0 so build() never throws on a Builder that came from here.
        return new AutoValue_SapiMvidAdapter.Builder().duration(0);
    }

    /**
     * Converts the specified {@code YVideo} to {@code SapiMvidAdapter}.
     *
     * @param video the video
     * @return the {@code SapiMvidAdapter} instance
     */
    public static SapiMvidAdapter fromVideo(YVideo video) {
        // video must not be null. nflAdData is never set on this path, so it stays null.
        return builder()
                .id(video.getId())
                .adResponse(video.getYvapAdResponse())
                .duration(video.getDuration())
                .result(video.getYvapAdResult())
                .adBreaks(video.getYvapAdBreaks())
                .category(video.getYvapCategory())
                .adTargeting(video.getYvapAdTargeting())
                .build();
    }

    /**
     * Form the SAPI mvid video parameter for YVAP
     */
    public JSONObject toMvidJsonObject() {

        // Builds the shape {"videos":{"result":[{"duration":…,"adResponse":…,…}]}}, always a
        // single entry at index 0.
        JSONObject sapiMvidRoot = new JSONObject();
        try {
            JSONObject videos = new JSONObject();
            sapiMvidRoot.put("videos", videos);
            JSONArray result = new JSONArray();
            videos.put("result", result);
            JSONObject firstEntry = new JSONObject();
            result.put(0, firstEntry);
            firstEntry.put("duration", this.getDuration());
            // Written without a null check, and org.json drops the key when the value is null.
            firstEntry.put("adResponse", this.getAdResponse());

            if (this.getId() != null) {
                firstEntry.put("id", this.getId());
            }
            if (this.getCategory() != null) {
                firstEntry.put("category", this.getCategory());
            }
            if (this.getAdBreaks() != null) {
                firstEntry.put("adBreaks", this.getAdBreaks());
            }
            if (this.getAdTargeting() != null) {
                // The key uses an underscore, unlike the other camelCase keys.
                firstEntry.put("ad_targeting", this.getAdTargeting());
            }

            if (this.getResult() != null) {
                // Nests the stored result one level down, as firstEntry.adData.result.
                JSONObject adData = new JSONObject();
                firstEntry.put("adData", adData);
                adData.put("result", this.getResult());
            }
        } catch (JSONException ex) {
            // The exception is only printed, and whatever was built before the failure is still
            // returned.
            ex.printStackTrace();
        }
        return sapiMvidRoot;
    }
}
