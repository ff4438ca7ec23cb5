/*
 * Builds an inline video presentation that hides every player control except the mute icon,
 * disables seeking and starts the main sink muted. Clicks go to a PresentationTransitionListener
 * in inline mode, so a tap on a paused video plays it in place and a tap on a playing one pushes a
 * lightbox or fullscreen presentation. A SmartTopStateListener on the main sink reacts to play
 * state changes by showing the controls and advancing continuous play. provideExtendedOverlays
 * lets callers swap in custom playing and paused overlays.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.app.Activity;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlayType;
import com.yahoo.mobile.client.android.yvideosdk.ui.YExtendedOverlayProvider;

/**
 * SmartTopVideoPresentation
 */
public class SmartTopVideoPresentation extends InlineVideoPresentation{

    private PresentationTransitionListener mPresentationTransitionListener;

    public SmartTopVideoPresentation(
            Activity anchor,
            FrameLayout container,
            String experienceName) {

        super(anchor, container, experienceName);

        // Both calls rely on the main sink created by the superclass constructor.
        setDefaultPlayerControlOptions();
        initializeSinks();

        // Pass in a PresentationControlListener which makes click behaviour " play or transition to next "
        mPresentationTransitionListener = new PresentationTransitionListener(anchor, this);
        mPresentationTransitionListener.setInlinePlay(true);
        setPresentationControlListener(mPresentationTransitionListener);
    }

    /**
     * Set the inline play options for SmartTopVideoPresentation.
     */
    protected void initializeSinks(){
        // Full audio fader level, starting muted
        getMainContentSink().setAudioFaderLevel(1f);
        getMainContentSink().setMuted(true);

        // The listener keeps a reference to this presentation and calls back into it on every play
        // state change of the main sink.
        mMainSink.registerListener(new SmartTopStateListener(this));
    }

    public void provideExtendedOverlays(YExtendedOverlayProvider provider) {

        // Set custom overlays
        provideOverlays(provider);

        YCustomOverlayManager overlayManager = getOverlayManager();

        // A null provider is tolerated: it is still passed to provideOverlays, and no custom
        // playing or paused overlay is set.
        YCustomOverlay playOverlay = (null != provider) ?
                provider.getCustomPlayVideoOverlay() : null;
        if (null != playOverlay) {
            overlayManager.setCustomOverlay(playOverlay,
                    YCustomOverlayType.PLAYING);
        }

        YCustomOverlay pauseOverlay = (null != provider) ?
                provider.getCustomPausedVideoOverlay() : null;
        if (null != pauseOverlay) {
            overlayManager.setCustomOverlay(pauseOverlay, YCustomOverlayType.PAUSED);
        }

        // Refresh overlays to show to new
        if (null != mMainSink) {
            // Redraws the overlays for the current play state so newly set ones appear at once
            // rather than on the next state change.
            updateOverlays(mMainSink.getPlayState());
        }
    }

    protected void setDefaultPlayerControlOptions () {
    // Set the defaults for playback
        setPlayerControlOptions(YVideoPlayerControlOptions.builder()
                        .withTimeRemainingVisible(false)
                        .withFullScreenToggleVisible(false)
                        .withClosedCaptionsButtonVisible(false)
                        .withPlayPauseButtonVisible(false)
                        .withSeekBarVisible(false)
                        .withMuteIconVisible(true)
                        .withPopOutVisible(false)
                        .withSeekingEnabled(false)
                        .build()
        );

    }

    /**
     * An extension of Listener which listens for changes in playState.
     */
    public static class SmartTopStateListener extends VideoSink.Listener.Base {

        private SmartTopVideoPresentation mSmartTopVideoPresentation;
        SmartTopStateListener (SmartTopVideoPresentation presentation) {
            super();
            mSmartTopVideoPresentation = presentation;
        }

        @Override
        public void onPlayStateChanged(VideoSink videoSink, int playState, int oldPlayState) {
            super.onPlayStateChanged(videoSink, playState, oldPlayState);

            // show controls as we reach play, to get tvc and title to appear after seek is done
            if (playState == 3) {
                // Once state 3 is reached, touch no longer toggles the chrome, and then the
                // controls are shown.
                mSmartTopVideoPresentation.mMainSink.getView().setChromeToggleOnTouch(false);
                mSmartTopVideoPresentation.showControls();
            }

            // Runs on every state change, not only state 3, so the presentation itself decides
            // whether to advance.
            mSmartTopVideoPresentation.playNextIfContinuousPlay(playState);
        }
    }
}
