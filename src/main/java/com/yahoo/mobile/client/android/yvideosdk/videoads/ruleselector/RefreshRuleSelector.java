/*
 * Decides ad opportunity for the refresh ad network by the position of the requested ad break. It
 * looks up the AdBreak in MvidParserObject.adBreakMap under the metadata's position and returns
 * false when none is stored. A "midroll" break always qualifies, and any position other than
 * "midroll" or "preroll" gives false. A "preroll" break follows a clip-count schedule read from
 * the break's extensions.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.ruleselector;

import com.yahoo.mobile.client.android.yvideosdk.videoads.parser.AdBreak;
import com.yahoo.mobile.client.android.yvideosdk.videoads.parser.Extensions;
import com.yahoo.mobile.client.android.yvideosdk.videoads.resources.Constants;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.yvideosdk.videoads.utils.YLog;

public class RefreshRuleSelector implements AdRuleSelector {


    @Override
    public Boolean isAdOppurtunity(VideoAdCallMetadata videoAdCallMetadata) {
        Boolean adOpportunity = false;
        YLog.i("videoadsdk_", "RefreshRuleSelector: ", Constants.LogSensitivity.YAHOO_SENSITIVE);
        String position = videoAdCallMetadata.getPosition();
        // The position string must match a key used when adBreakMap was filled, or the result is
        // false.
        AdBreak adBreakRespose =  MvidParserObject.adBreakMap.get(position);
        YLog.i("videoadsdk_", "RefreshRuleSelector: position" + position, Constants.LogSensitivity.YAHOO_SENSITIVE);
        if ( adBreakRespose == null) {
            return adOpportunity;
        } else if ( "midroll".equals(position)) {
            adOpportunity = true;
        }else  if ( "preroll".equals(position) ){
            // When extensions are missing, or either value is absent, the default below is 1. A
            // break with no extension data therefore gets an ad on every clip, starting at the
            // first.
            Extensions extensions = adBreakRespose.getExtensions();
            Integer startAtClip = null;
            Integer frequency = null;
            if (extensions != null) {
                startAtClip = extensions.getStartAtClip();
                frequency = extensions.getFrequency();
            }
            if( startAtClip == null){
                startAtClip = 1;
            }
            if (frequency == null){
                frequency = 1;
            }
            Integer numberOfSocialClips;
            // A missing NumOfClips metric counts as clip 1. With the default start and frequency
            // of 1, that gives (1 - 1) % 1 == 0, so the first clip qualifies.
            numberOfSocialClips = videoAdCallMetadata.getViewMetrics().get(Constants.ViewMetrics.NumOfClips.toString()) == null ? 1 : videoAdCallMetadata.getViewMetrics().get(Constants.ViewMetrics.NumOfClips.toString());
            YLog.i("videoadsdk_", "RefreshRuleSelector: " + startAtClip + " , "+frequency + " , " + numberOfSocialClips, Constants.LogSensitivity.YAHOO_SENSITIVE);
            // Ads fall on clips startAtClip, startAtClip+frequency, and so on. With start 2 and
            // frequency 3, clips 2, 5 and 8 match. Clips before startAtClip never match. A
            // frequency of 0 throws ArithmeticException.
            if ( numberOfSocialClips >= startAtClip && (numberOfSocialClips - startAtClip) % frequency == 0  ){
                adOpportunity = true;
            }
        }

        return adOpportunity;
    }
}
