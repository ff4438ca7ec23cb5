package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackEventListener;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultCompletedVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultErrorVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultPreVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlayType;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlayWrapper;
import com.yahoo.mobile.client.android.yvideosdk.ui.YOverlayProvider;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * A {@link VideoPresentation} providing the means to present an
 * in-app video player. Media output is directed to a
 * {@link ContentSinkWithControls}; ads are presented by an {@link AdSinkWithControls}.
 * <p/>
 * Use for any video playback experience that does not elect to present itself fullscreen.
 */
public class InlineVideoPresentation extends VideoPresentation implements YCustomOverlayWrapper.YCustomOverlayInflater {
    private static final String TAG = InlineVideoPresentation.class.getSimpleName();

    /**
     * The sink responsible for managing the delivery of media content.
     *
     * @see #createContentSinkWithControl(FrameLayout)
     */
    protected ContentSinkWithControls mMainSink;

    /**
     * The sink responsible for managing the delivery of Ad content.
     *
     * @see #createAdSinkWithControl(FrameLayout)
     */
    protected AdSinkWithControls mAdSink;

    /**
     * The mOverlayManager responsible to post Pre and Post user engagement messaging overlays
     *
     */
    protected YCustomOverlayManager mOverlayManager;

    /**
     * Created lazily by getOverlayPlaybackInterface.
     */
    private PlaybackInterface mOverlayPlaybackInterface;

    /**
     * Set when the ad sink disconnects and cleared when the main sink connects.
     */
    private boolean mTransitioningFromAd = false;

    /**
     * The pop-out visibility the caller asked for. The pop-out actually shown is also off while an
     * overlay is showing.
     */
    private boolean mPopOutVisible;

    private YVideoPlayer.WindowState windowState = YVideoPlayer.WindowState.WINDOWED;

    /**
     * Creates a new {@link InlineVideoPresentation} using the specified {@code activity}
     * as the parent for the habitual {@link android.view.Window} and
     * {@link android.content.Context}.
     *
     * @param activity    a non-null {@link android.app.Activity} that links this VideoPresentation to a
     *                    platform Context and Window.
     * @param touchCover  a non-null {@link FrameLayout} bound to the hierarchy of
     *                    {@code activity.getWindow()}.
     * @param experienceName the experience name of this presentation.
     */
    public InlineVideoPresentation(final Activity activity, FrameLayout touchCover, String experienceName) {
        super(activity, experienceName);

        // Set before the listeners and sinks below are created.
        setExperienceMode("windowed");

        addPresentationListener(new PresentationListener.ActivityBase(activity));
        setPresentationControlListener(new PresentationControlListener.ContextBase(activity) {
            @Override
            public void onZoomInRequested() {
                // Zooming in hands the current player to a new fullscreen presentation under the
                // same experience name.
                FullscreenPresentation presentation = new FullscreenPresentation(activity,
                        InlineVideoPresentation.this.getExperienceName());
                presentation.push(InlineVideoPresentation.this.getPlayer());
            }
        });

        initSinks(touchCover);
    }

    /**
     * Creates a new {@link InlineVideoPresentation} using the specified {@code context}
     * as the parent for the habitual {@link android.view.Window} and
     * {@link android.content.Context}.
     *
     * @param context    a non-null {@link android.content.Context} that links this VideoPresentation to a
     *                   platform Context and Window.
     * @param experienceName the experience name of this presentation.
     */
    protected InlineVideoPresentation(final Context context, String experienceName) {
        // Does not call initSinks, so a subclass must call it before any method that touches
        // mMainSink or mAdSink.
        super(context, experienceName);
    }

    /**
     * Creates the ad and content {@link VideoSink} objects and wires their listeners.
     *
     * @param rootView Optional root view to house instantiated {@link VideoSink} objects.
     */
    protected void initSinks(FrameLayout rootView) {
        // Must come first: inflateAndAddOverlay adds overlay views to this container.
        setContainer(rootView);

        mAdSink = createAdSinkWithControl(rootView);
        mAdSink.setPlayerControlOptions(YVideoPlayerControlOptions.builder()
                .withFullScreenToggleVisible(false)
                .build());
        mAdSink.registerListener(new VideoSink.Listener.Base() {
            @Override
            public void onDisconnected(VideoSink oldSurface) {
                mTransitioningFromAd = true;
            }

            @Override
            public void onPlayStateChanged(VideoSink videoPlayer, int newState, int oldState) {
                // 3: playing
                if (newState == 3 && mOverlayManager != null) {
                    mOverlayManager.hideAllCustomOverlays();
                    // The ad is playing, so the load has completed.
                    mOverlayManager.tellOverlaysLoadHasCompleted(true);
                    setPopOutVisible(mPopOutVisible);
                }
            }
        });

        mMainSink = createContentSinkWithControl(rootView);
        mMainSink.setPlayerControlOptions(YVideoPlayerControlOptions.builder()
                .withFullScreenToggleVisible(true)
                .build());
        mMainSink.registerListener(new VideoSink.Listener.Base() {
            @Override
            public void onConnected(VideoSink surface) {
                if (mTransitioningFromAd) {
                    mTransitioningFromAd = false;
                }
            }

            @Override
            public void onPlayStateChanged(VideoSink videoPlayer, int newState, int oldState) {
                updateOverlays(newState);
            }
        });
        // A non-fatal playback error reports the load as not completed.
        mMainSink.getPlaybackEventRelay().registerListener(new OverlayLoadFailureListener());
        mMainSink.setAdSink(mAdSink);
        // Ad play state changes also drive updateContentActiveState.
        mAdSink.registerListener(createMainSinkListener());

        // The ad sink starts hidden.
        mAdSink.hide();

        setMainContentSink(mMainSink);
    }

    @Override
    public void setPopOutVisible(boolean popOutVisible) {
        // Example: asking for true while an overlay shows passes false to super. updateOverlays
        // later restores it from the stored request.
        mPopOutVisible = popOutVisible;
        boolean overlayMuted = mOverlayManager != null && mOverlayManager.isOverlayShowing();
        super.setPopOutVisible(!overlayMuted && popOutVisible);
    }

    class OverlayLoadFailureListener extends YPlaybackEventListener.Base {

        @Override
        public void onPlaybackNonFatalErrorEncountered() {
            super.onPlaybackNonFatalErrorEncountered();
            if (mOverlayManager != null) {
                mOverlayManager.tellOverlaysLoadHasCompleted(false);
            }
        }
    }

    /**
     * Does nothing until an overlay manager exists. All overlays are hidden first, then at most
     * one is shown. States without a case, such as 2, leave them all hidden.
     */
    protected void updateOverlays(int newState) {
        if (mOverlayManager != null) {
            Log.d(TAG, "play state is " + newState);
            mOverlayManager.hideAllCustomOverlays();
            switch (newState) {
                case 1: // idle
                    mOverlayManager.showCustomOverlay(YCustomOverlayType.PRE_PLAY);
                    break;
                case 4: // paused
                    mOverlayManager.showCustomOverlay(YCustomOverlayType.PAUSED);
                    break;
                case 3: // playing
                    mOverlayManager.tellOverlaysLoadHasCompleted(true);
                    mOverlayManager.showCustomOverlay(YCustomOverlayType.PLAYING);
                    break;
                case 5: // completed
                    //If we're not going to play another video in the queue, show completed overlay
                    if (getPlayer() != null && !getPlayer().hasNextVideo()) {
                        mOverlayManager.tellOverlaysLoadHasCompleted(true);
                        mOverlayManager.showCustomOverlay(YCustomOverlayType.COMPLETED);
                    }
                    break;
                case 6: // error
                    mOverlayManager.showCustomOverlay(YCustomOverlayType.ERROR);
                    break;
                default:
                    Log.d(TAG, String.format("Unsupported newState=%d in onPlayStateChanged()", newState));
                    break;
            }
            // The pop-out is shown only when it was requested and no overlay is visible.
            boolean overlayMuted = mOverlayManager.isOverlayShowing() || !mPopOutVisible;
            super.setPopOutVisible(!overlayMuted);
        }
    }

    /**
     * A callback method intended for the creation of the {@link VideoSink}
     * that presents Ad content.
     *
     * @param rootView Optional root view to house instantiated {@link VideoSink} objects.
     * @return A non-null {@link AdSinkWithControls}.
     */
    protected AdSinkWithControls createAdSinkWithControl(FrameLayout rootView) {
        return new AdSinkWithControls(this, rootView);
    }

    /**
     * A callback method intended for the creation of the {@link VideoSink}
     * assigned as the media output.
     *
     * @param rootView Optional root view to house instantiated {@link VideoSink} objects.
     * @return A non-null {@link ContentSinkWithControls} that authorizes media output delivery.
     */
    protected ContentSinkWithControls createContentSinkWithControl(FrameLayout rootView) {
        return new ContentSinkWithControls(this, rootView);
    }

    /**
     * Enters the content state matching the play states of the assigned
     * {@link ContentSinkWithControls} and {@link AdSinkWithControls}.
     */
    protected void updateContentActiveState() {
        int mainPlayState = mMainSink.getPlayState();
        int adPlayState = mAdSink.getPlayState();

        // 3: playing, 2: preparing, 5: completed, 6: error
        if (mainPlayState == 3
                || mainPlayState == 2
                || adPlayState == 3
                || adPlayState == 2) {
            enterContentState(1);
        } else if (mainPlayState == 5) {
            enterContentState(4);
        } else if (mainPlayState == 6) {
            enterContentState(3);
        } else {
            enterContentState(2);
        }
    }

    /**
     * Calls {@link #updateContentActiveState()} in response to any play state change.
     *
     * @see VideoSink.Listener.Base
     */
    @Override
    protected VideoSink.Listener createMainSinkListener() {
        return new VideoSink.Listener.Base() {
            @Override
            public void onPlayStateChanged(VideoSink videoPlayer, int newState, int oldState) {
                super.onPlayStateChanged(videoPlayer, newState, oldState);
                updateContentActiveState();
            }
        };
    }

    @Override
    public void setWindowState(YVideoPlayer.WindowState windowState) {
        super.setWindowState(windowState);
        // Both sinks' views get the new window state, so their chrome stays consistent.
        mMainSink.getView().setWindowState(windowState);
        mAdSink.getView().setWindowState(windowState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdSink.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdSink.onResume();
    }

    /**
     * Shows the player controls of both sinks.
     */
    public void showControls() {
        mMainSink.getView().showChrome();
        mAdSink.getView().showChrome();
    }

    /**
     * Hides the player controls of both sinks.
     */
    public void hideControls() {
        mMainSink.getView().hideChrome();
        mAdSink.getView().hideChrome();
    }

    public void setControlsEnabled(boolean enabled) {
        mMainSink.setControlsEnabled(enabled);
        mAdSink.setControlsEnabled(enabled);
    }

    public void setPlayerControlOptions(YVideoPlayerControlOptions options) {
        mMainSink.setPlayerControlOptions(options);
        mAdSink.setPlayerControlOptions(options);
    }

    /**
     * Returns a non-null {@link YCustomOverlayManager} for the configuration and management of pre and
     * post user engagement overlays.
     *
     * @return A non-null {@link YCustomOverlayManager}
     */
    public YCustomOverlayManager getOverlayManager() {
        if (mOverlayManager == null) {
            // Created on first use, with this presentation as the inflater for overlay views.
            mOverlayManager = new YCustomOverlayManager(new YCustomOverlayWrapper.YCustomOverlayWrapperFactory(), this);
        }

        return mOverlayManager;
    }

    /**
     * Sets up the default overlays, replacing any overlays set before.
     */
    public void setupDefaultOverlays() {
        // A null provider makes provideOverlays fall back to every default.
        provideOverlays(null);
    }

    /**
     * Provide {@link YCustomOverlay}s to be presented.  Supplies a
     * default pre or post user engagement overlay in case it is not provided.
     *
     * @param overlayProvider - API which provides post and pre custom overlays, may be null.
     */
    public void provideOverlays(YOverlayProvider overlayProvider) {

        YCustomOverlayManager overlayManager = getOverlayManager();
        PlaybackInterface overlayPlaybackInterface = getOverlayPlaybackInterface();

        // Existing overlays are disposed before the new ones are set. Only PRE_PLAY, ERROR and
        // COMPLETED are set here; the PAUSED and PLAYING types that updateOverlays shows are not.
        overlayManager.disposeCustomOverlays();

        YCustomOverlay customOverlay;
        customOverlay = overlayProvider != null ? overlayProvider.getCustomPreVideoOverlay() : null;
        overlayManager.setCustomOverlay(
                customOverlay == null ? new DefaultPreVideoOverlay(overlayPlaybackInterface) : customOverlay,
                YCustomOverlayType.PRE_PLAY);

        customOverlay = overlayProvider != null ? overlayProvider.getCustomErrorVideoOverlay() : null;
        overlayManager.setCustomOverlay(
                customOverlay == null ? new DefaultErrorVideoOverlay(overlayPlaybackInterface) : customOverlay,
                YCustomOverlayType.ERROR);

        customOverlay = overlayProvider != null ? overlayProvider.getCustomCompletedVideoOverlay() : null;
        overlayManager.setCustomOverlay(
                customOverlay == null ? new DefaultCompletedVideoOverlay(overlayPlaybackInterface) : customOverlay,
                YCustomOverlayType.COMPLETED);
    }

    public PlaybackInterface getOverlayPlaybackInterface() {
        if (mOverlayPlaybackInterface == null) {
            mOverlayPlaybackInterface = new PlaybackInterface() {
                // Prefers the main sink's controller and falls back to the ad sink's. With
                // neither, play and pause return false, retry does nothing and the error code is
                // null.
                private TransportController getTransportController() {
                    if (mMainSink.getTransportController() == null) {
                        return mAdSink.getTransportController();
                    } else {
                        return mMainSink.getTransportController();
                    }
                }

                @Override
                public boolean play() {
                    TransportController transportController = getTransportController();
                    return transportController != null && transportController.play();
                }

                @Override
                public boolean pause() {
                    TransportController transportController = getTransportController();
                    return transportController != null && transportController.pause();
                }

                @Override
                public void retry() {
                    TransportController transportController = getTransportController();
                    if (transportController != null) {
                        transportController.retry();
                    }
                }

                @Override
                public String getFatalErrorStatusCode() {
                    TransportController transportController = getTransportController();
                    if (transportController != null) {
                        // The error code is returned as a decimal string.
                        return Integer.toString(transportController.getErrorCode());
                    } else {
                        return null;
                    }
                }
            };
        }
        return mOverlayPlaybackInterface;
    }

    @Override
    public ViewGroup inflateAndAddOverlay(YCustomOverlayType type, YCustomOverlay customOverlay) {
        final FrameLayout root = getContainer();
        final ViewGroup vg;

        // Returns null when there is no container or overlay, or when inflating produced no view.
        // Otherwise the view is added and the container is returned.
        if (root == null || customOverlay == null) {
            return null;
        } else {
            final LayoutInflater layoutInflater = LayoutInflater.from(root.getContext());
            customOverlay.inflate(layoutInflater, root);

            if (customOverlay.getView() != null) {
                root.addView(customOverlay.getView());
                vg = root;
            } else {
                vg = null;
            }
        }

        return vg;
    }

    /**
     * Sets captioning mode 2 on the main content sink when autoplay is enabled, mode 0 otherwise.
     */
    @Override
    public void setWillAutoplay(boolean willAutoplay) {
        // Acts only on a change, so repeated calls leave the captioning mode as it is.
        if (mWillAutoPlay != willAutoplay) {
            mWillAutoPlay = willAutoplay;

            if (mWillAutoPlay) {
                getMainContentSink().setCaptioningMode(2);
            } else {
                getMainContentSink().setCaptioningMode(0);
            }
        }
    }

    public ContentSinkWithControls getMainSink() {
        return mMainSink;
    }

    public AdSinkWithControls getAdSink() {
        return mAdSink;
    }

}
