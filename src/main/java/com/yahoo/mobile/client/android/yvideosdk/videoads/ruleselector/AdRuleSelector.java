package com.yahoo.mobile.client.android.yvideosdk.videoads.ruleselector;

import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdCallMetadata;

/**
 * Decides from the parsed mvid response and the view metrics whether an ad call is due.
 */
public interface AdRuleSelector {

    Boolean isAdOppurtunity(VideoAdCallMetadata videoAdCallMetadata);
}
