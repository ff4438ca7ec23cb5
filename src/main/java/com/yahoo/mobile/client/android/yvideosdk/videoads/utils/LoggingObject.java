/*
 * Immutable holder of the ad and its context values for logging: the ad, its position, the
 * experience mode and name, and the site. It is filled either from explicit values, from a
 * VideoAdCallMetadata, or from a position alone for playback events.
 */
package com.yahoo.mobile.client.android.yvideosdk.videoads.utils;

import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdCallMetadata;

public class LoggingObject {

    public final AdObject adObject;
    public final String position;
    public final String experienceMode;
    public final String experienceName;
    public final String site;

    /**
     * Create a logging object using the individual values.
     */
    public LoggingObject(AdObject adObject, String position, String experienceMode, String experienceName, String site) {
        this.adObject = adObject;
        this.position = position;
        this.experienceMode = experienceMode;
        this.experienceName = experienceName;
        this.site = site;
    }

    /**
     * Create a logging object using the individual values and the callMetaData.
     */
    public LoggingObject(AdObject adObject, String position, VideoAdCallMetadata videoAdCallMetadata) {
        this.adObject = adObject;
        this.position = position;
        // A null metadata object leaves the experience mode, experience name and site all null
        // instead of failing.
        this.experienceMode = videoAdCallMetadata != null ? videoAdCallMetadata.getExperienceMode() : null;
        this.experienceName = videoAdCallMetadata != null ? videoAdCallMetadata.getExperienceName() : null;
        this.site = videoAdCallMetadata != null ? videoAdCallMetadata.getSite() : null;
    }

    /**
     * Logging object for video playback events
     */
    public LoggingObject(String position) {
        // Playback events carry no ad, so every field except position is null and readers must
        // handle a null adObject.
        this.position = position;
        this.adObject = null;
        this.site = null;
        this.experienceName = null;
        this.experienceMode = null;
    }
}
