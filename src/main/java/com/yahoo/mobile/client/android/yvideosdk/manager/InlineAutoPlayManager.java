/*
 * Autoplay manager for inline video: builds InlineVideoPresentation objects and wraps them in a
 * widescreen frame. It suppresses autoplay while a pop-out player exists.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.AspectRatioFrameLayout;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;

public class InlineAutoPlayManager extends AutoPlayManager<InlineVideoPresentation> {

    public InlineAutoPlayManager(FragmentActivity activity) {
        super(activity);
    }

    protected InlineAutoPlayManager(FragmentActivity activity, YVideoStateCache videoStateShare, PopOutManager popoutManager) {
        super(activity, videoStateShare, popoutManager);
    }

    @Override
    protected InlineVideoPresentation createPresentation(FrameLayout container, String xrefactedMetadata) {
        // The metadata string is handed through unchanged to the presentation.
        return new InlineVideoPresentation(getActivity(), container, xrefactedMetadata);
    }

    @Override
    protected void updatePresentationActiveState(InlineVideoPresentation presentation,  boolean isActive) {
        super.updatePresentationActiveState(presentation, isActive);

        // Read on every state update, so opening or closing a pop-out takes effect the next time
        // presentations are refreshed.
        boolean isPopout = popOutManager.hasPopout();
        // Autoplay needs both the enabled setting and no pop-out. For example, enabled with a
        // pop-out showing gives false.
        presentation.setWillAutoplay(isAutoplayActiveWhenEnabled() && !isPopout);
    }
    @Override
    protected FrameLayout createBackwardsCompatibleVideoPresentationOnly(FrameLayout container) {
        AspectRatioFrameLayout videoPreso = new AspectRatioFrameLayout(container.getContext());
        // 1.7777778 is 16 divided by 9.
        videoPreso.setAspectRatio(1.7777778F);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width, height left to wrap content, and the frame centred vertically in its
        // container.
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        videoPreso.setLayoutParams(layoutParams);
        return videoPreso;
    }
}
