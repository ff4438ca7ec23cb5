/*
 * Autoplay manager for stream items: builds StreamVideoPresentation objects, ties their autoplay
 * flag to the manager-wide enabled state, and wraps each one in a full-width frame at a fixed 16:9
 * ratio.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.AspectRatioFrameLayout;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.StreamVideoPresentation;

public class StreamAutoPlayManager extends AutoPlayManager<StreamVideoPresentation> {

    public StreamAutoPlayManager(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected StreamVideoPresentation createPresentation(FrameLayout container, String xrefactedMetadata) {
        return new StreamVideoPresentation(getActivity(), container, xrefactedMetadata);
    }

    @Override
    protected void updatePresentationActiveState(StreamVideoPresentation presentation, boolean isActive) {
        super.updatePresentationActiveState(presentation, isActive);
        // Unlike the inline manager, there is no pop-out check here, and isActive does not affect
        // the flag.
        presentation.setWillAutoplay(isAutoplayActiveWhenEnabled());
    }

    @Override
    protected FrameLayout createBackwardsCompatibleVideoPresentationOnly(FrameLayout container) {
        AspectRatioFrameLayout videoPreso = new AspectRatioFrameLayout(container.getContext());
        // 1.7777778 is 16 divided by 9.
        videoPreso.setAspectRatio(1.7777778F);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Width matches the container, height is left to wrap content, and the frame is centred
        // vertically.
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        videoPreso.setLayoutParams(layoutParams);
        return videoPreso;
    }
}
