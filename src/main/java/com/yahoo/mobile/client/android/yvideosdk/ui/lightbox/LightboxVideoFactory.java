/*
 * Builds the objects the lightbox screen needs, and holds one experience name that it passes into
 * every InputOptions it creates. The list adapter calls createLightboxInputOptionsObject once per
 * bound row, and the lightbox view calls createLightboxListeners during setup. The remaining
 * methods wrap construction of an orientation listener and a snap helper, so callers get them from
 * this single scoped object.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.OrientationEventListener;

import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.component.LightboxActivityScope;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.TopSnapHelper;

/**
 * This class encapsulates the creational logic of other classes
 * used within the lightbox activity scope.
 *
 */

@LightboxActivityScope
public class LightboxVideoFactory {

    /**
     * Just a wrapper to know when on rotation changed is called
     *
     */

    public interface OrientationCallback {
        /**
         * Receives, unchanged, the angle given to the OrientationEventListener that
         * createOrientationEventListener builds.
         */
        void onOrientationChanged(int orientation);
    }

    /**
     * Set once at construction and passed to the builder in both branches of
     * createLightboxInputOptionsObject.
     */
    @NonNull
    private final String mExperienceName;

    public LightboxVideoFactory(@NonNull final String experienceName) {
        mExperienceName = experienceName;
    }

    /**
     * Chooses how the player will locate the video: a non-empty id is passed as the video UUID,
     * while a null or empty id makes it use the streaming url instead; the poster url, both scale
     * types and the experience name are the same in either branch.
     */
    public InputOptions createLightboxInputOptionsObject(@NonNull YVideo yVideo) {
        InputOptions inputOptions;

        String yvideoId = yVideo.getId();
        String streamUrl = yVideo.getStreamingUrl();

        if (yvideoId == null || yvideoId.isEmpty()) {

            // When the video id is missing, fall back to the streaming url
            inputOptions = InputOptions.builder()
                    .videoUrl(streamUrl)
                    .posterUrl(yVideo.getThumbnailUrl())
                    .rawImageScaleType(6)
                    .rawVideoScaleType(4)
                    .experienceName(mExperienceName)
                    .build();

        } else {

            inputOptions = InputOptions.builder()
                    .videoUUid(yvideoId)
                    .posterUrl(yVideo.getThumbnailUrl())
                    .rawImageScaleType(6)
                    .rawVideoScaleType(4)
                    .experienceName(mExperienceName)
                    .build();
        }
        return inputOptions;
    }

    public OrientationEventListener createOrientationEventListener(
            @NonNull final Activity activity,
            @NonNull final OrientationCallback callback) {
        // The anonymous listener only forwards each reading to the callback; an
        // OrientationEventListener delivers nothing until enable is called, so the caller decides
        // when it starts and stops.
        return new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int orientation) {
                callback.onOrientationChanged(orientation);
            }
        };
    }

    public LightboxListeners createLightboxListeners(
            @NonNull final AutoPlayManager autoPlayManager,
            @NonNull final LightboxListeners.Callback callback) {

        return new LightboxListeners(autoPlayManager,callback);
    }

    public TopSnapHelper createTopSnapHelper() {
        return new TopSnapHelper();
    }
}
