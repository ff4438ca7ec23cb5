package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.View;

/**
 * YAdViewController sets this view's more-info listener and both player control options in its
 * constructor.
 */
public interface YAdView extends YPlaybackView {

    /**
     * Set a click listener to handle <i>more info</i> button clicks. Caller should handle the logic
     * for firing click-tracking URLs, creating, and launching Intents, etc.
     *
     * @param listener
     *            The click listener for the <i>more info</i> button
     */
    void setMoreInfoButtonOnClickListener(final View.OnClickListener listener);

    /**
     * Show the <i>more info</i> button.
     */
    void showMoreInfoButton();

    /**
     * Hide the <i>more info</i> button.
     */
    void hideMoreInfoButton();

    /**
     * Retrieve the buffer progress bar.
     *
     * @return the view that allows control of the buffering view
     */
    public View getProgressBar();

    /**
     * Sets the ad slug that appears in the view.
     *
     */
    void setAdSlug(String adSlug);
}
