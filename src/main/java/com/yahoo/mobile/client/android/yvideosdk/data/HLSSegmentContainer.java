package com.yahoo.mobile.client.android.yvideosdk.data;

import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the segment downloads and the rebuffering periods of an HLS stream between two
 * progress beacons; the player hands a fresh container over on each flush.
 */
public class HLSSegmentContainer {

    private final JSONArray segments = new JSONArray();
    private int bufferCount;
    private long bufferStartMs = -1;
    private long bufferTimeMs;

    public void onSegmentDownloaded(int bitrate, long estimatedBitrate, int elapsedMs, long maxAllowedBitrate) {
        try {
            segments.put(new JSONObject()
                    .put("br", bitrate)
                    .put("ebr", estimatedBitrate)
                    .put("dt", elapsedMs)
                    .put("mbr", maxAllowedBitrate));
        } catch (JSONException e) {
            // numbers only: put does not fail
        }
    }

    public void onBufferStart() {
        bufferCount++;
        bufferStartMs = SystemClock.elapsedRealtime();
    }

    public void onBufferComplete() {
        if (bufferStartMs >= 0) {
            bufferTimeMs += SystemClock.elapsedRealtime() - bufferStartMs;
            bufferStartMs = -1;
        }
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("bc", bufferCount);
            json.put("bt", bufferTimeMs);
            json.put("segs", segments);
        } catch (JSONException e) {
            // numbers and an array only: put does not fail
        }
        return json;
    }
}
