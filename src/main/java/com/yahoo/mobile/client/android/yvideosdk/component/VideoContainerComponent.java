/*
 * Declares the scoped subcomponent that injects dependencies into a VideoController.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import com.yahoo.mobile.client.android.yvideosdk.VideoController;

@VideoContainerScope
public interface VideoContainerComponent {
    void inject(VideoController videoController);
}
