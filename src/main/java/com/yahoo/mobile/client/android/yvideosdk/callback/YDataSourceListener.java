/*
 * Declares one callback that receives the updated list of atlas marker strings.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

import java.util.List;

public interface YDataSourceListener {

    void onAtlasMarkerChanged(List<String> atlasMarkers);

}
