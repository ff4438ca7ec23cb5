/*
 * Declares one callback that receives the report of an updated track selection.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

import com.yahoo.android.abr.AbrReport;

public interface YSwitchManagerListener {

    void onSelectedTrackUpdated(AbrReport abrReport);

}
