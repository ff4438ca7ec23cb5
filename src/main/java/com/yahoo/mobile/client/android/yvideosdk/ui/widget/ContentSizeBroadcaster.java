package com.yahoo.mobile.client.android.yvideosdk.ui.widget;

/**
 * Interface definition for a means of indicating video dimensional details.
 */
public interface ContentSizeBroadcaster {
    /**
     * ScalableTextureView accepts null here to stop notifications.
     */
    void setSizeListener(final ContentSizeListener sizeListener);
}
