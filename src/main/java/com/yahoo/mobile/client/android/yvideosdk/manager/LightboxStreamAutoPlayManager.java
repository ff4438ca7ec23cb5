/*
 * Autoplay manager for a vertically scrolling stream of lightbox videos inside a LightboxActivity.
 * Visibility is measured against the whole stream container: a presentation qualifies when more
 * than 70% of its height lies within it. Starting playback makes a presentation the focused one
 * and then dims, disables and pauses every other presentation that is not visible enough.
 * Completed playback asks the activity for the next video. Clicks restart playback, and a pop-out
 * request moves the player out and closes the activity. refresh() redraws the focused presentation
 * after a two-second delay.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.LightboxStreamVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationControlListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;
import com.yahoo.mobile.client.android.yvideosdk.util.YViewGroupUtils;

public class LightboxStreamAutoPlayManager extends AutoPlayManager<LightboxStreamVideoPresentation> {

    private static final String TAG = LightboxStreamAutoPlayManager.class.getSimpleName();

    /**
     * Delay in milliseconds before mRefresh runs, 2000 here.
     */
    private static final int TRANSITION_DELAY = 2 * 1000;
    private static final float MIN_PERCENTAGE_VISIBLE = 0.7f;

    /**
     * Starts as the first presentation created and then follows whichever presentation last
     * started playing. It is cleared in onDestroy.
     */
    private LightboxStreamVideoPresentation mCurrentFocusedPresentation;
    private LightboxActivity mParentActivity;

    public LightboxStreamAutoPlayManager(FragmentActivity activity, VideoPresentation initialPreso) {
        super(activity);
        // The cast throws ClassCastException unless the activity is a LightboxActivity.
        this.mParentActivity = (LightboxActivity) activity;
        if(initialPreso != null) {
            // A presentation handed in from elsewhere is registered in the cache so the manager
            // can reuse it.
            addCachedPresentation(initialPreso);
        }
    }

    @Override
    protected LightboxStreamVideoPresentation createPresentation(FrameLayout container, String xrefactedMetadata) {
        LightboxStreamVideoPresentation preso = new LightboxStreamVideoPresentation(getActivity(), container, xrefactedMetadata);

        if (mCurrentFocusedPresentation == null) {
            // Only the first presentation created becomes focused this way; later ones wait for
            // startPlaying.
            mCurrentFocusedPresentation = preso;
        }

        return preso;
    }

    @Override
    protected void configurePresentation(LightboxStreamVideoPresentation presentation) {
        super.configurePresentation(presentation);
        // The autoplay flag ignores isActive and follows only the manager-wide autoplay state.
        presentation.setWillAutoplay(isAutoplayActive());
    }

    @Override
    protected void updatePresentationActiveState(LightboxStreamVideoPresentation presentation, boolean isActive) {
        super.updatePresentationActiveState(presentation, isActive);
        presentation.setWillAutoplay(isAutoplayActive());
    }

    @Override
    protected boolean shouldPresentationPlay(LightboxStreamVideoPresentation presentation) {
        boolean isVisible = false;
        View container = presentation.getContainer();
        // Detached, parentless or hidden containers are never counted as visible.
        if (ViewCompat.isAttachedToWindow(container) && container.getParent() != null && container.isShown()) {
            View entireContainer = getContainer();
            int bottomBound = entireContainer.getBottom();
            YViewGroupUtils.fastGetLocationInAncestor(container, entireContainer, scratchSpace);
            float minVisibleHeightRequired = container.getHeight() * MIN_PERCENTAGE_VISIBLE;
            // The visible span is the container's vertical extent clipped to 0 above and to the
            // stream's bottom below. Example: height 400, top at -100, bottom bound 1000 gives
            // min(1000,300) - max(0,-100) = 300, which is more than 280, so true. The comparison
            // is strict, so exactly 70% fails.
            isVisible = (Math.min(bottomBound, scratchSpace[1] + container.getHeight()) - Math.max(0, scratchSpace[1]) > minVisibleHeightRequired);
        }
        return isVisible;
    }

    @Override
    protected void startPlaying(LightboxStreamVideoPresentation presentation) {
        super.startPlaying(presentation);
        mCurrentFocusedPresentation = presentation;
        // Runs after the focus change so the newly playing presentation is exempt from the dimming
        // pass.
        refreshPresentations();
    }

    /**
     * Reused by every visibility check to avoid allocating. Its contents are valid only right
     * after fastGetLocationInAncestor fills them.
     */
    private int[] scratchSpace = new int[2];
    public LightboxStreamVideoPresentation getCurrentFocusedPresentation() {
        return mCurrentFocusedPresentation;
    }

    @Override
    protected FrameLayout createAsVideoPresentationOnly(FrameLayout container) {
        return container;
    }

    @Override
    protected LightboxStreamVideoPresentation setupContainer(final FrameLayout container) {
        final LightboxStreamVideoPresentation preso = super.setupContainer(container);

        preso.getMainContentSink().registerListener(new VideoSink.Listener.Base() {
            @Override
            public void onPlayStateChanged(VideoSink sink, int currentState, int previousState) {
                // Only a presentation that is currently presenting can advance the stream.
                if (sink.getPresentation().isPresenting()) {
                    // 5: playback completed
                    if (currentState == 5) {
                        if (sink.getPresentation() instanceof LightboxStreamVideoPresentation)
                            mParentActivity.playNextVideo(sink.getPresentation().getPlayer().getVideoInfo().getUuid());
                    }
                }
            }

        });
        preso.setPresentationControlListener(new PresentationControlListener.ContextBase(getActivity()) {

            @Override
            public void onClick() {
                // A click restarts playback only on a presentation that is both visible enough and
                // presenting.
                if (shouldPresentationPlay(preso) && preso.isPresenting()) {
                    startPlaying(preso);
                }
            }

            @Override
            public void onPopOutRequested(PopOutManager popOutManager) {
                // The player is swapped into the pop-out first, and then the lightbox activity is
                // closed.
                popOutManager.swap(preso.getPlayer());
                LightboxStreamAutoPlayManager.this.getActivity().finish();
            }

        });
        return preso;
    }

    public void refresh() {
        LightboxStreamVideoPresentation focusedPreso = getCurrentFocusedPresentation();
        View container = (focusedPreso != null) ? focusedPreso.getContainer() : null;
        // With no focused presentation, nothing is scheduled.
        if (container != null) {
            // The runnable is posted on the focused container's view, so it runs on the UI thread
            // after TRANSITION_DELAY.
            container.postDelayed(mRefresh, TRANSITION_DELAY);
        }
    }

    private Runnable mRefresh = new Runnable() {

        @Override
        public void run() {
            LightboxStreamAutoPlayManager.this.refreshPresentation();
        }

    };

    public void refreshPresentation() {
        LightboxStreamVideoPresentation currentFocusedPreso = getCurrentFocusedPresentation();
        if (currentFocusedPreso != null) {
            // The target sink is captured before updatePresentations, and that sink is used to
            // update the overlays.
            VideoSink currentSink = (currentFocusedPreso.getPlayer() != null) ? currentFocusedPreso.getPlayer().getTargetSink() : null;
            updatePresentations();
            currentFocusedPreso.updateOverlays(currentSink);
            currentFocusedPreso.showAllPresentation();
        }
    }

    protected void refreshPresentations() {
        for (LightboxStreamVideoPresentation lightboxStreamPreso : getPresentations().iteratorStrong()) {
            if (!shouldPresentationPlay(lightboxStreamPreso)) {
                // The focused presentation is left alone even when scrolled mostly out of view.
                if (mCurrentFocusedPresentation != lightboxStreamPreso) {
                    lightboxStreamPreso.setDimoutPresentation();
                    lightboxStreamPreso.disableControls();
                    // Pauses only when a player exists and is actually playing.
                    if (lightboxStreamPreso.getPlayer() != null && lightboxStreamPreso.getPlayer().isPlaying()) {
                        lightboxStreamPreso.getPlayer().pause();
                    }
                }
            }
        }
    }

    public LightboxStreamVideoPresentation getVisiblePresentation() {
        // Returns the first presentation in iteration order that passes the visibility test, or
        // null when none does.
        for (LightboxStreamVideoPresentation lightboxStreamPreso : getPresentations().iteratorStrong()) {
            if (shouldPresentationPlay(lightboxStreamPreso)) {
                return lightboxStreamPreso;
            }
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing focus turns later refresh and refreshPresentation calls into no-ops.
        mCurrentFocusedPresentation = null;
    }
}
