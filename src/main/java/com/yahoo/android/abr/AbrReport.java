/*
 * Collects the values of one ABR decision and renders them as a JSON object. The constructor takes
 * the input and records each rendition's bitrate. AbrController.selectBitrate fills in the
 * per-algorithm indices, the reasons and the chosen reason through setters, and the other setters
 * hold bandwidth and bitrate figures. Numeric fields left unset keep -1, and segmentIndices keeps
 * three -99 entries until it is set.
 */
package com.yahoo.android.abr;

import com.google.android.exoplayer2.Format;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class AbrReport {
    private final AbrInput input;
    private float bandwidth = -1;
    private float instantBandwidth = -1;
    private String sourceRef;
    private String[] renditions;
    /**
     * Holds three entries, matching the three algorithms AbrController runs. setSegmentIndices
     * replaces the array reference, so after that the report shares the controller's scores array,
     * and a later selectBitrate call overwrites what this report prints.
     */
    private int[] segmentIndices = new int[]{-99, -99, -99};
    private final Format[] chunks;
    private int[] selectedIndices;
    private int playIndex = -1;
    private long playbackBtr = -1;
    private long currentBtr = -1;
    private int chunkIndex = -1;

    /**
     * chunks.length throws NullPointerException when the input has no renditions array, and a null
     * entry fails while its bitrate is read.
     */
    AbrReport(AbrInput input) {
        if (input == null) {
            throw new IllegalArgumentException("AbrInput is not expected to be null.");
        }

        this.input = input;
        this.chunks = input.getRenditions();

        // One entry per rendition, holding its bitrate. The values are copied once, so later
        // changes to the renditions are not reflected.
        this.selectedIndices = new int[chunks.length];
        for (int i = 0; i < chunks.length; i++) {
            selectedIndices[i] = chunks[i].bitrate;
        }
    }

    /**
     * Bandwidth and bitrate values are divided by 1,000,000, so 2,500,000 is written as 2.5 and an
     * unset -1 as -0.000001. Arrays are written as their Arrays.toString text rather than as JSON
     * arrays. If any put throws JSONException, the method returns null instead of a partial
     * object.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("abtrs", Arrays.toString(selectedIndices));
            jsonObject.put("bdur", input.getDurationUs());
            jsonObject.put("cbw", this.bandwidth / 1_000_000d);
            jsonObject.put("cibw", this.instantBandwidth / 1_000_000d);
            jsonObject.put("pbtr", this.playbackBtr / 1_000_000d);
            jsonObject.put("cbtr", this.currentBtr / 1_000_000d);
            jsonObject.put("pi", this.playIndex);
            jsonObject.put("si", Arrays.toString(segmentIndices));
            jsonObject.put("ci", this.chunkIndex);
            jsonObject.put("sr", this.sourceRef);
            jsonObject.put("rs", Arrays.toString(this.renditions));
        } catch (JSONException e) {
            jsonObject = null;
        }
        return jsonObject;
    }

    public void setSourceRef(String sourceRef) {
        this.sourceRef = sourceRef;
    }

    public void setBandwidth(float bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setInstantBandwidth(float instantBandwidth) {
        this.instantBandwidth = instantBandwidth;
    }

    public void setSegmentIndices(int[] segmentIndices) {
        this.segmentIndices = segmentIndices;
    }

    public void setChunkIndex(int chunkIndex) {
        this.chunkIndex = chunkIndex;
    }

    public void setCurrentBtr(long currentBtr) {
        this.currentBtr = currentBtr;
    }

    /**
     * AbrController passes its per-algorithm reason strings here, and they are written under the
     * rs key.
     */
    public void setRenditions(String[] renditions) {
        this.renditions = renditions;
    }

    public void setPlayIndex(int index) {
        this.playIndex = index;
    }

    public void setPlaybackBtr(long playbackBtr) {
        this.playbackBtr = playbackBtr;
    }
}
