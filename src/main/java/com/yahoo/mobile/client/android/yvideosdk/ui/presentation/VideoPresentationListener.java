package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

/**
 * Told when a player moves from one presentation to another.
 */
public interface VideoPresentationListener {

    void onPresentationChanging(VideoPresentation fromPresentation, VideoPresentation toPresentation);

    void onPresentationChanged(VideoPresentation currentPresentation);
}
