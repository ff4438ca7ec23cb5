package com.yahoo.mobile.client.android.yvideosdk;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class YVideoContentType {
    /*package*/ static final int VOD_LONG_THRESHOLD_IN_SECONDS = 600;

    public static final String REPLAY = "replay";
    public static final String LIVE = "live";
    public static final String SCHEDULED = "scheduled";
    public static final String NO_ARCHIVE = "no-archive";
    public static final String PRE_EVENT = "pre";
    public static final String POST_EVENT = "post";
    public static final String VOD_SHORT = "vod short";
    public static final String VOD_LONG = "vod long";
    public static final String AD_CONTENT = "ad content";
    public static final String AD_PREROLL = "ad pre_roll";
    public static final String AD_MIDROLL = "ad mid_roll";
    public static final String AD_POSTROLL = "ad post_roll";
    public static final String AD_BUMPER = "ad bumper";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Constants {
    }

    /**
     * Precedence from lowest to highest: the duration-based VOD type, then the video's live state,
     * then the ad override. Returns null when the duration is 0 or less and neither of the others
     * applies. For example, 900 gives VOD_LONG, and 600 gives VOD_SHORT because the threshold is
     * exclusive.
     */
    public static String resolve(YVideo video, long actualDurationInSeconds, String adState) {
        String resolvedContentType = null;

        String globalLiveState = null;
        if (video != null && !TextUtils.isEmpty(video.getLiveState())) {
            globalLiveState = video.getLiveState();
        }

        if (actualDurationInSeconds > 0) {
            if (actualDurationInSeconds > VOD_LONG_THRESHOLD_IN_SECONDS) {
                // Report VOD long global content type if mediaplayer duration > threshold
                resolvedContentType = YVideoContentType.VOD_LONG;
            } else {
                // Report VOD short global content type if mediaplayer duration <= threshold
                resolvedContentType = YVideoContentType.VOD_SHORT;
            }
        }

        // Secondly, if we have live state, prefer that
        if (!TextUtils.isEmpty(globalLiveState)) {
            // The live state string is returned as it is, without checking it against these
            // constants.
            resolvedContentType = globalLiveState;
        }

        // Final override: ads content type.
        // If we are currently playing an ad, override global content type to "ad content"
        if (!TextUtils.isEmpty(adState) && TextUtils.equals(adState, "gemini")) {
            // Override to ads
            resolvedContentType = YVideoContentType.AD_CONTENT;
        }

        // Only an ad state of exactly "gemini" has replaced the type above; any other value leaves
        // it unchanged.
        return resolvedContentType;
    }
}
