/*
 * Reference-counts keep-screen-on requests for each activity, so several callers sharing one
 * activity keep FLAG_KEEP_SCREEN_ON set until the last of them releases it. One shared instance
 * stores the counts in a map keyed by the activity's hash code.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Activity;
import android.view.WindowManager;

import java.util.HashMap;

public class YVideoScreenOnManager {

    /**
     * An entry exists only while its count is at least 1; it is removed when the count drops to
     * zero.
     */
    private HashMap<Integer, Integer> mOutstandingActivityScreenOnRequests;

    private static YVideoScreenOnManager sInstance = new YVideoScreenOnManager();

    private YVideoScreenOnManager() {
        mOutstandingActivityScreenOnRequests = new HashMap<>();
    }

    public static YVideoScreenOnManager getInstance() {
        return sInstance;
    }

    public void toggleKeepScreenOn(Activity activity, boolean isOn) {
        if (activity != null && activity.getWindow() != null) {
            int activityHashCode = activity.hashCode();
            Integer outstandingRequests = mOutstandingActivityScreenOnRequests.get(activityHashCode);
            if (isOn) {
                if (outstandingRequests == null) {
                    // The screen is not already on, turn it on
                    if ((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0) {
                        mOutstandingActivityScreenOnRequests.put(activityHashCode, 1);
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                } else {
                    // The screen is already on, increment the counter
                    outstandingRequests++;
                    mOutstandingActivityScreenOnRequests.put(activityHashCode, outstandingRequests);
                }
            } else { // Off
                // An off call with no recorded request is ignored.
                if (outstandingRequests != null) {
                    // Decrement the counter
                    outstandingRequests--;
                    // Example: two on calls give counts 1 and 2; the first off leaves 1 and the
                    // flag stays set; the second reaches 0, removes the entry and clears the flag.
                    if (outstandingRequests > 0) {
                        // Still have outstanding requests for the screen to be on, so don't turn it off
                        mOutstandingActivityScreenOnRequests.put(activityHashCode, outstandingRequests);
                    } else {
                        mOutstandingActivityScreenOnRequests.remove(activityHashCode);
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                }
            }
        }
    }

}
