/*
 * Tracks a playback position, given as a percent value, against a fixed array of timeline marks.
 * It calls the abstract onPassedTimeLinePercent whenever the index of the highest mark reached
 * changes to a valid one. Its only state is that index, which starts at -1 and returns to -1 on
 * reset.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

public abstract class YTimeLineListener {

    private final float[] percentages;
    private int percentageIndex;

    public YTimeLineListener(float[] percentages) {
        this.percentages = percentages;
        reset();
    }

    public void reset() {
        percentageIndex = -1;
    }

    public int getPercentageIndex() {
        return percentageIndex;
    }

    /**
     * Example with marks {25, 50, 75}: 60 maps to index 1, which differs from -1, so the callback
     * gets 1. A later 65 keeps index 1 and fires nothing, and a drop to 30 gives index 0 and fires
     * again.
     */
    public void setCurrentPercent(float currentPercent) {
        float passedPercentage = getPassedTimeLinePercentage(currentPercent);
        // The test is >= 0, so a mark whose value is 0 still triggers the callback. The value -1
        // means no new mark.
        if (passedPercentage >= 0) {
            // a percentage on the timeline was changed
            onPassedTimeLinePercent(percentageIndex);
        }
    }

    private float getPassedTimeLinePercentage(float currentPercent) {
        // NaN leaves the stored index untouched and reports no change.
        if (!Float.isNaN(currentPercent)) {
            int index = getPercentageIndexForPercent(currentPercent);
            float min = -1;
            if (index >= 0 && percentageIndex != index) { // an item has been passed
                min = percentages[index];
            }
            // Stored even when it is -1 (position below every mark), so climbing back past the
            // first mark fires the callback again.
            percentageIndex = index;
            return min;
        }

        return -1;
    }

    public abstract void onPassedTimeLinePercent(int percentageIndex);

    /**
     * Scans from the last mark down and returns the first one not above percent. With ascending
     * marks, that is the highest mark reached, and the result is -1 if percent is below all of
     * them.
     */
    private int getPercentageIndexForPercent(float percent) {
        for (int i = percentages.length - 1; i >= 0; i--) {
            if (percent >= percentages[i]) {
                return i;
            }
        }
        return -1;
    }

}
