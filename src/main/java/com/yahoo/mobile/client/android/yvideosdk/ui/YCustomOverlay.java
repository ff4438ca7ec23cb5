package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An overlay shown over the video in one of the {@link YCustomOverlayType} states.
 */
public interface YCustomOverlay {

    /**
     * Inflates the overlay view; the caller adds it to the parent.
     */
    void inflate(LayoutInflater inflater, ViewGroup parent);

    /**
     * @return the inflated view, or null before inflate
     */
    View getView();

    void onLoadStarted();

    void onLoadComplete(boolean succeeded);

    void onReset();
}
