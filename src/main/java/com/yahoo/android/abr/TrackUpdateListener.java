/*
 * Receives the AbrReport that a selection posts through its Handler.
 */
package com.yahoo.android.abr;

public interface TrackUpdateListener {
    void onSelectedTrackUpdated(AbrReport report);

}
