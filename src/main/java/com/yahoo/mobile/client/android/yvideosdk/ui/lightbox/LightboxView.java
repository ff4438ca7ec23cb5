/*
 * Contract for a lightbox layout: it names its layout resource, sets itself up in onCreate, reacts
 * to configuration changes, and drives the video list and player controls, identifying videos by
 * id. OriginalLightboxView finds its views in onCreate, so the layout from getViewLayout must
 * already be set by then.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.content.res.Configuration;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import java.util.List;

/**
 * Interface for displaying the view of the Lightbox pages
 */
public interface LightboxView {


    void onConfigurationChanged(Configuration configuration);

    int getViewLayout();

    void onCreate();

    void addVideos(List<YVideo> videos);

    void playNextVideo(String currentVideoId);

    void playCurrentVideo(String currentVideoId);

    void hideControls();

    void showControls();

}
