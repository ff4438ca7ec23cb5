/*
 * Maps SDK error code strings to user-facing messages loaded from the app's string resources.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class YVideoErrorCodes {
    public static final String NETWORK_NOT_AVAILABLE = "601";
    public static final String INTERNAL_VIDEO_ERROR = "-1";

    //Geo Restrictions error codes
    public static final String GEO_RESTRICTION_LOCAL_BLACKOUT = "208";
    public static final String GEO_RESTRICTION_SIGNATURE_VERIFICATION_FAILED = "210";
    public static final String GEO_RESTRICTION_KEY_VERSION_COMPROMISED = "211";

    /**
     * Resources are read through this context on every call, so it must stay valid while the
     * object is in use.
     */
    private Context mContext;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Constants {
    }

    public YVideoErrorCodes(Context context) {
        this.mContext = context;
    }

    public String getDisplayString(@YVideoErrorCodes.Constants String errorCode) {
        String errorString;
        // Only the local-blackout code has its own message. Every other code, including the
        // network code and the other geo codes, falls back to the generic playback error. A switch
        // on a null String throws a NullPointerException.
        switch (errorCode) {
            case YVideoErrorCodes.GEO_RESTRICTION_LOCAL_BLACKOUT:
                errorString = mContext.getResources().getString(R.string.yahoo_videosdk_geo_blackout_error_playing_video);
                break;
            case YVideoErrorCodes.INTERNAL_VIDEO_ERROR:
            default:
                errorString = mContext.getResources().getString(R.string.yahoo_videosdk_error_playing_video);
                break;
        }
        return errorString;
    }
}
