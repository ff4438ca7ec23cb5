/*
 * Sets up inline video presentations for the lightbox screen on top of InlineAutoPlayManager.
 * startManagingPresentation lets the base class build the presentation, then picks the window
 * state and control options from the current orientation. setupContainer adds overlays and
 * listeners. The main sink asks the Callback for the next video when playback reaches state 5, and
 * the ad sink shows or hides the paused overlay. A tap either reveals the controls or starts
 * playback. A pop-out request hands the player to the pop-out manager and finishes the activity.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.manager.InlineAutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultPreVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlayType;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationControlListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;

public class LightboxAutoPlayManager extends InlineAutoPlayManager {

    /**
     * Receives next-video requests from the main sink listener; it is used without a null check,
     * so it must be non-null.
     */
    private final Callback callback;

    /**
     * The activity goes to the base class and is read back through getActivity() for orientation,
     * the listener context and finish().
     */
    public LightboxAutoPlayManager(final FragmentActivity fragment, VideoPresentation cachedPresentation, Callback callback) {
        super(fragment);
        this.callback = callback;
        // reuse a presentation handed over from an earlier player, if any
        if(cachedPresentation != null) {
            addCachedPresentation(cachedPresentation);
        }
    }

    @Override
    public InlineVideoPresentation startManagingPresentation(FrameLayout container, InputOptions inputOptions, YVideo yVideo) {
        final InlineVideoPresentation presentation = super.startManagingPresentation(container, inputOptions, yVideo);

        // Orientation is read once, when the presentation starts; this class does not update the
        // window state or pop-out visibility on rotation.
        boolean isPortrait = isPortraitOrientation();
        // windowed in portrait mode, fullscreen in landscape
        presentation.setWindowState(isPortrait ? YVideoPlayer.WindowState.WINDOWED : YVideoPlayer.WindowState.FULLSCREEN);

        // controls stay disabled until the user taps the video
        presentation.getMainSink().setControlsEnabled(false);
        // Example: in portrait the window is WINDOWED and the pop-out button shows; in landscape
        // the window is FULLSCREEN with no pop-out button; the fullscreen toggle is hidden in both
        // cases.
        presentation.setPlayerControlOptions(YVideoPlayerControlOptions.builder()
                .withPopOutVisible(isPortrait) // pop out is visible on portrait mode
                .withFullScreenToggleVisible(false)
                .build());
        return presentation;
    }

    @Override
    protected InlineVideoPresentation setupContainer(FrameLayout container) {
        // The base setup runs first so the presentation, its sinks and its overlay manager exist
        // before any listener is added to them.
        final InlineVideoPresentation videoPresentation = super.setupContainer(container);

        // only set up overlays if we're not autoplaying
        if (!isAutoplayActive()) {
            videoPresentation.setupDefaultOverlays();

            // The pre-video overlay is installed as the PAUSED overlay, which the ad sink listener
            // shows and onClick checks.
            videoPresentation.getOverlayManager().setCustomOverlay(
                    new DefaultPreVideoOverlay(videoPresentation.getOverlayPlaybackInterface()), YCustomOverlayType.PAUSED);
        }

        // Only onPlayStateChanged is overridden. The next-video request sends the uuid of the
        // video that the presentation's player is playing.
        videoPresentation.getMainSink().registerListener(new VideoSink.Listener.Base() {
            @Override
            public void onPlayStateChanged(VideoSink sink, int newState, int oldState) {
                // ask for the next video once the presented video reaches state 5
                if (sink.getPresentation().isPresenting() && newState == 5 && sink.getPresentation().getPlayer().getVideoInfo() != null) {
                    callback.onPlayNextVideo(sink.getPresentation().getPlayer().getVideoInfo().getUuid());
                } else if (newState == 4 && !LightboxAutoPlayManager.this.isAutoplayActive()) {
                    // Reached only when the state 5 branch does not apply, the new state is 4 and
                    // autoplay is off; controls are turned off again, as they are at start.
                    videoPresentation.getMainSink().setControlsEnabled(false);
                }
            }
        });

        videoPresentation.getAdSink().registerListener(new VideoSink.Listener.Base() {
            @Override
            public void onPlayStateChanged(VideoSink sink, int newState, int oldState) {
                super.onPlayStateChanged(sink, newState, oldState);
                // Any ad state other than 4 hides every custom overlay, including the PRE_PLAY one
                // shown at the end of setup.
                if (newState == 4) {
                    videoPresentation.getOverlayManager().showCustomOverlay(YCustomOverlayType.PAUSED);
                } else {
                    videoPresentation.getOverlayManager().hideAllCustomOverlays();
                }
            }
        });

        // ContextBase is given the activity so that its default handlers, reached through the
        // super calls, have a context.
        videoPresentation.setPresentationControlListener(new PresentationControlListener.ContextBase(getActivity()) {
            @Override
            public void onClick() {
                super.onClick();
                if (videoPresentation.getMainSink() != null) {
                    // Controls are shown when the main sink is not in state 1 and either autoplay
                    // is on or the PAUSED overlay is hidden; otherwise the tap calls play().
                    // Example: autoplay off, PAUSED overlay visible, state 2, so the tap starts
                    // playback.
                    if (videoPresentation.getMainSink().getPlayState() != 1
                            && (LightboxAutoPlayManager.this.isAutoplayActive()
                            || !videoPresentation.getOverlayManager().isOverlayTypeVisible(YCustomOverlayType.PAUSED))) {
                        videoPresentation.getMainSink().setControlsEnabled(true);
                        videoPresentation.showControls();
                    } else {
                        videoPresentation.getPlayer().play();
                    }
                }

            }

            @Override
            public void onPopOutRequested(PopOutManager popoutManager) {
                super.onPopOutRequested(popoutManager);

                // Hand the player to the pop-out and close this activity
                popoutManager.swap(videoPresentation.getPlayer());
                // Runs after swap, so the player has already been passed to popoutManager when the
                // activity finishes.
                LightboxAutoPlayManager.this.getActivity().finish();
            }
        });

        // PRE_PLAY is requested for every container, whether or not autoplay skipped the overlay
        // setup above.
        videoPresentation.getOverlayManager().showCustomOverlay(YCustomOverlayType.PRE_PLAY);

        return videoPresentation;
    }

    private boolean isPortraitOrientation(){
        // Any orientation other than landscape, including an undefined one, counts as portrait.
        return getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Implemented by this manager's owner; videoId is the uuid of the video whose main sink
     * reached state 5.
     */
    public interface Callback {
        void onPlayNextVideo(String videoId);
    }

}
