package com.yahoo.mobile.client.android.yvideosdk.videoads.utils;

import com.yahoo.mobile.client.android.yvideosdk.videoads.ruleselector.AdRuleSelectorFactory;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdCallMetadata;

/**
 * Evaluates the ad rules of the parsed mvid response with the selector that fits it.
 */
public class RuleEvaluator {

    public boolean evaluateRule(VideoAdCallMetadata videoAdCallMetadata) {
        return AdRuleSelectorFactory.getAdOppurtunitySelector().isAdOppurtunity(videoAdCallMetadata);
    }
}
