package com.yahoo.mobile.client.android.yvideosdk.ui.widget;

/**
 * Interface definition for a callback to be invoked when the content size has been measured.
 */
public interface ContentSizeListener {

    /**
     * Called when the content size has been measured.
     *
     * @param width dimension of the video content.
     * @param height dimension of the video content.
     * @param priority sets the precedence given to the dimensions provided herein.  Lower values
     *                 do not override higher values.
     */
    void onSizeChange(final int width, final int height, final int priority);

}
