/*
 * Builds a lightbox stream video view inside a container supplied by the caller. The constructor
 * reads the activity's orientation once and inflates either a portrait layout or a landscape
 * layout. It then creates a content sink and an ad sink in a 16:9 frame and adds a dimming view on
 * top. Each play, loading, connection or surface-loss event from either sink goes to
 * updateOverlays. That method shows or hides the dimmer, the loading overlay, the error overlay
 * and the metadata based on play state, presenting and connected. While a video plays, the
 * metadata is shown and then hidden by a runnable posted with a delay on mParent, and destroy
 * cancels that runnable.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.ui.player.PlaybackSurface;

public class LightboxStreamVideoPresentation extends VideoPresentation {

    private static final String TAG = LightboxStreamVideoPresentation.class.getSimpleName();

    /**
     * The dimmer's background color; animateShowView fades the dimmer in on top of this color.
     */
    private static final int DIMMER_COLOR = 0xa6000000;
    /**
     * Used for both the fade-in and the fade-out of the dimmer.
     */
    private static final int DURATION_MS = 1000;


    private ContentSinkWithControls mMainSink;

    private AdSinkWithControls mAdSink;
    private View mOverlayDimmer;
    private View mPrePlayOverlay;
    private View mErrorOverlay;
    /**
     * Zero means no layout is set, and showErrorOverlay then inflates nothing.
     */
    private int mErrorOverlayRsrc;
    private PresentationMetaDataView mPresentationMetaDataView;

    /**
     * Used by showAllPresentation; the description-click listener in setupPresentationView posts
     * its own literal 5000.
     */
    private static final int FOCUSED_PRESENTATION_DELAY = 5000; //in ms
    private static final float HIGHER_ALPHA = 0.7f;
    private static final float MIN_ALPHA = 0f;
    private static final float MAX_ALPHA = 1f;

    /**
     * The view the focus runnable is posted on and removed from; removeCallbacks works only on the
     * view that holds the post, so every cancel goes through mParent.
     */
    private View mParent;

    /**
     * A single Runnable instance, so removeCallbacks can cancel an earlier post before a new one
     * is made.
     */
    private Runnable mFocusedPresentation = new Runnable() {
        @Override
        public void run() {
            setFocusedPresentation();
        }
    };

    /**
     * Stays 0 when the context, resources or configuration is null; 0 is not
     * ORIENTATION_LANDSCAPE, so the portrait layout is used.
     */
    private int mCurrentScreenOrientation;

    public LightboxStreamVideoPresentation(final Activity context, final FrameLayout container, final String uniqId) {
        super(context, uniqId);
        setExperienceMode("lightbox_mode");
        // Safe to call before setContainer: mErrorOverlay is still null, so setErrorOverlay does
        // not reach getContainer here.
        setErrorOverlay(R.layout.yahoo_videosdk_autoplay_error_overlay);
        setContainer(container);

        if (context != null && context.getResources() != null && context.getResources().getConfiguration() != null) {
            mCurrentScreenOrientation = context.getResources().getConfiguration().orientation;
        }

        // Orientation is checked only here; a later rotation does not rebuild the views of this
        // instance.
        if (mCurrentScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            setupPresentationViewInLandscape(container);
        } else {
            setupPresentationView(container);
        }

        // mMainSink is only created by the setup methods, so these calls must come after them.
        mMainSink.setAudioFaderLevel(1.0f);
        mMainSink.setUsePlaceholderForLastFrame(true);

        // init overlay dimmer
        mOverlayDimmer = new View(container.getContext());
        mOverlayDimmer.setBackgroundColor(DIMMER_COLOR);
        mOverlayDimmer.setVisibility(View.INVISIBLE);
        // Added after the inflated layout, so the dimmer sits above it in the container's child
        // order.
        container.addView(mOverlayDimmer);
        animateHideView(mOverlayDimmer);

        setMainContentSink(mMainSink);

        // Set listener to force refresh on overlays
        getMainContentSink().registerListener(new SinkListener());

        // Set listener to handle context for playback
        addPresentationListener(new PresentationListener.ActivityBase(context));
    }

    @Override
    public void setWillAutoplay(final boolean willAutoPlay) {
        // Does nothing when the value has not changed, so repeated calls change neither the
        // captioning nor the overlays.
        if (mWillAutoPlay != willAutoPlay) {
            mWillAutoPlay = willAutoPlay;
            final VideoSink mainSink = getMainContentSink();
            if (mainSink != null) {
                // update caption mode according to autoplay status
                if (mWillAutoPlay) {
                    mainSink.setCaptioningMode(2);
                } else {
                    mainSink.setCaptioningMode(0);
                }
            }

            updateOverlays();
        }
    }

    /**
     * Always evaluates mMainSink, while listener events pass whichever sink fired, which may be
     * the ad sink.
     */
    public void updateOverlays() {
        updateOverlays(mMainSink);
    }

    /**
     * Returns without changes for a null sink. The branches are tested in order and only the first
     * match runs. Example: autoplay off, connected, state 1, not presenting: the playing branch
     * fails, so the dimmer fades out, the metadata shows, the loading overlay appears and the main
     * controls are disabled.
     */
    public void updateOverlays(final VideoSink mainSink) {
        if (mainSink == null) {
            return;
        }

        // Update overlays
        final int playState = mainSink.getPlayState();
        // The error overlay is decided separately from the branches below, so it can be shown
        // alongside any of them.
        final boolean isPresenting = isPresenting();
        final boolean isConnected = mainSink.isConnected();

        // Warning error overlay
        if (playState == 6 && isPresenting && isConnected) {
            // Show warning overlay
            showErrorOverlay();
        } else {
            // hide error overlay
            hideErrorOverlay();
        }

        // Checked first, so a playing video takes this branch even when autoplay is off. It also
        // restarts the 5-second metadata timer.
        if (isPresenting && isConnected && playState == 3) { // playing
            //Hide dimmer, hide prevideo, Display metadata
            animateHideView(mOverlayDimmer);
            mPresentationMetaDataView.showView();
            hidePrePlayOverlay();
            showAllPresentation();
        } else if (!mWillAutoPlay && isConnected && playState == 1) { // not autoplay and idle
            animateHideView(mOverlayDimmer);
            mPresentationMetaDataView.showView();
            //show preplay
            showPrePlayOverlay(true);
            // SinkListener turns the controls back on when the main sink reaches state 3 while
            // presenting.
            disableControls();
        } else if (!mWillAutoPlay && isPresenting && isConnected) { // not autoplay, presenting and connected
            // Hide darkening
            animateHideView(mOverlayDimmer);
            // Indicate player loading
            showPrePlayOverlay(true);
        } else if (!isPresenting || !isConnected) { // disconnected or not presenting
            // Only reached when autoplay is on, or when autoplay is off but the sink is
            // disconnected, because the earlier branches cover the other cases.
            animateShowView(mOverlayDimmer, HIGHER_ALPHA);
        } else { // by default
            // Example: autoplay on, presenting, connected, state 4: no earlier branch matches, so
            // only the loading overlay is hidden.
            hidePrePlayOverlay();
        }
    }


    /**
     * Updates the discrete components of the presentation in lightbox videos stream experience mode.
     * @param yvideo - yVideo which contains the metaData
     */
    @Override
    public void updatePresentationWithYVideo(final YVideo yvideo) {
        // A null video leaves the metadata view unchanged.
        if (yvideo != null) {
            mPresentationMetaDataView.updatePresentationWithVideo(yvideo);
        }
    }

    /**
     * Sets up presentation view for lightbox stream video in portrait
     * @param containerView that houses the lightbox presentation
     */
    private void setupPresentationView(final FrameLayout containerView) {
        // getInflatedLayout attaches the layout to the container and returns the container, so the
        // lookups below search the whole container.
        final View view = getInflatedLayout(R.layout.yahoo_videosdk_lightbox_presentation_default_view, containerView);
        final AspectRatioFrameLayout videoFrameLayout = (AspectRatioFrameLayout) view.findViewById(R.id.presentation_video);
        videoFrameLayout.setAspectRatio(16.0f / 9.0f);

        final FrameLayout adSinkContainer = new FrameLayout(videoFrameLayout.getContext());
        adSinkContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        videoFrameLayout.addView(adSinkContainer);

        // The ad sink is created before the main sink, then linked to it with setAdSink.
        mAdSink = createAdSinkWithControl(videoFrameLayout);
        mMainSink = createMainSink(videoFrameLayout);
        mMainSink.setAdSink(mAdSink);

        // The override of setWindowState writes to both sink views, so it must come after both
        // sinks are created.
        setWindowState(YVideoPlayer.WindowState.WINDOWED);

        // Default, disable fullscreen button for player control
        mAdSink.setPlayerControlOptions(YVideoPlayerControlOptions.builder()
                .withFullScreenToggleVisible(false)
                .build());
        // Unlike the landscape setup, portrait also shows the pop-out control.
        mMainSink.setPlayerControlOptions(YVideoPlayerControlOptions.builder()
                .withFullScreenToggleVisible(false)
                .withPopOutVisible(true)
                .build());



        // The cast requires this view in the layout to be a RelativeLayout.
        mParent = (RelativeLayout) view.findViewById(R.id.lightbox_presentation);

        mPresentationMetaDataView = new PresentationMetaDataView(getContext(), view, mCurrentScreenOrientation);
        // Only the portrait layout gets this listener. A description tap cancels the pending hide,
        // shows the metadata and restarts a 5000 ms timer.
        mPresentationMetaDataView.setPresentationMetaDataViewListener(new PresentationMetaDataView.PresentationMetaDataViewListener() {

            @Override
            public void onDescritpionClickEvent() {
                mParent.removeCallbacks(mFocusedPresentation);
                mPresentationMetaDataView.showView();
                mParent.postDelayed(mFocusedPresentation, 5000);
            }
        });
    }

    /**
     * Inflates with attachToRoot set to true, so the result is the container itself. Subclasses
     * can override this to supply different inflation.
     */
    protected View getInflatedLayout(final int layoutId, final FrameLayout containerView) {
        return LayoutInflater.from(getContext())
                .inflate(layoutId, containerView, true);
    }

    /**
     * Sets up presentation view for lightbox stream video in landscape.
     * @param containerView that houses the lightbox presentation.
     */
    private void setupPresentationViewInLandscape(final FrameLayout containerView) {
        final View view = getInflatedLayout(R.layout.yahoo_videosdk_lightbox_presentation_landscape_view, containerView);

        final AspectRatioFrameLayout videoFrameLayout = (AspectRatioFrameLayout) view.findViewById(R.id.presentation_video);
        videoFrameLayout.setAspectRatio(16.0f / 9.0f);

        final FrameLayout adSinkContainer = new FrameLayout(videoFrameLayout.getContext());
        adSinkContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        videoFrameLayout.addView(adSinkContainer);

        mAdSink = createAdSinkWithControl(videoFrameLayout);
        mMainSink = createMainSink(videoFrameLayout);
        mMainSink.setAdSink(mAdSink);

        // Landscape starts in FULLSCREEN, and its metadata view gets no click listener.
        setWindowState(YVideoPlayer.WindowState.FULLSCREEN);

        // Default, disable fullscreen button for player control
        mAdSink.setPlayerControlOptions(YVideoPlayerControlOptions.builder()
                .withFullScreenToggleVisible(false)
                .build());
        mMainSink.setPlayerControlOptions(YVideoPlayerControlOptions.builder()
                .withFullScreenToggleVisible(false)
                .build());

        mParent = (RelativeLayout) view.findViewById(R.id.lightbox_presentation);
        mPresentationMetaDataView = new PresentationMetaDataView(getContext(), view, mCurrentScreenOrientation);
    }

    /**
     * Creates an {@link AdSinkWithControls} with the given views
     * @param videoFrameLayout Container for the YVideoView
     */
    protected AdSinkWithControls createAdSinkWithControl(final FrameLayout videoFrameLayout) {
        // The ad sink starts hidden. Its listener passes the ad sink to updateOverlays, so ad play
        // states go through the same branches.
        final AdSinkWithControls adSink = new AdSinkWithControls(this, videoFrameLayout);
        adSink.registerListener(new SinkListener());
        adSink.hide();
        return adSink;
    }

    /**
     * set's the presentation to dim out mode
     */
    public void setDimoutPresentation() {
        // Dims only in play state 4; any other state, or a missing sink, leaves the dimmer as it
        // is.
        final VideoSink sink = getMainContentSink();
        if (sink != null) {
            final int playState = sink.getPlayState();
            if (playState == 4) {
                animateShowView(mOverlayDimmer, HIGHER_ALPHA);
            }
        }
    }

    /**
     * Sets presentation in focused mode.
     * Hides the metadata view while playing.
     */
    private void setFocusedPresentation() {
        // Clears any pending post of the same runnable before checking the state.
        mParent.removeCallbacks(mFocusedPresentation);
        final VideoSink sink = getMainContentSink();
        if (sink != null) {
            // The metadata is hidden only if the video is still playing when the timer fires;
            // otherwise it stays visible.
            final int playState = getMainContentSink().getPlayState();
            if (isPresenting() && mMainSink.isConnected() && playState == 3) {
                mPresentationMetaDataView.hideView();
            }
        }
    }

    /**
     * Reverts back focused presentation to regular presentation.
     */
    private void setReverseFocusedPresentation() {
        final VideoSink sink = getMainContentSink();
        if (sink != null) {
            final int playState = sink.getPlayState();
            if (playState == 3 && isPresenting() && mMainSink.isConnected()) {
                mPresentationMetaDataView.showView();
            }
        }
    }

    /**
     * Shows the metadata view and schedules the focused mode.
     */
    public void showAllPresentation() {
        // Removing before posting keeps at most one hide pending. Example: calls at 0 s and 3 s
        // hide the metadata at 8 s, not at 5 s.
        setReverseFocusedPresentation();
        mParent.removeCallbacks(mFocusedPresentation);
        mParent.postDelayed(mFocusedPresentation, FOCUSED_PRESENTATION_DELAY);
    }

    /**
     * A loading progress indicator.
     */
    protected void showPrePlayOverlay(final boolean immediate) {
        // Inflated once, without attaching, and set to GONE before it is added. If there is no
        // container it is never added, but it is still made visible below.
        if (mPrePlayOverlay == null) {
            mPrePlayOverlay = LayoutInflater.from(getContext()).inflate(R.layout.yahoo_videosdk_view_overlay_pre,
                    getContainer(), false);
            mPrePlayOverlay.setVisibility(View.GONE);

            final FrameLayout container = getContainer();
            if (null != container) {
                container.addView(mPrePlayOverlay);
            }
        }

        // An overlay that is already visible is left alone, so the fade is not restarted.
        if (mPrePlayOverlay.getVisibility() != View.VISIBLE) {
            mPrePlayOverlay.setVisibility(View.VISIBLE);
            mPrePlayOverlay.bringToFront();

            // true shows it at once at full alpha; false fades it in from 0 to 1.
            if (immediate) {
                mPrePlayOverlay.setAlpha(1.0f);
            } else {
                mPrePlayOverlay.setAlpha(0.0f);
                mPrePlayOverlay.animate().alpha(1.0f).start();
            }
        }
    }

    /**
     * Sets the layout resource of the error overlay.
     * @param rsrc - int resource id to inflate
     */
    protected void setErrorOverlay(final int rsrc) {
        // Changing the resource removes any overlay already inflated, so the next showErrorOverlay
        // inflates the new layout.
        this.mErrorOverlayRsrc = rsrc;
        if (mErrorOverlay != null) {
            getContainer().removeView(mErrorOverlay);
            mErrorOverlay = null;
        }
    }

    /**
     * Hides error overlay.
     */
    protected void hideErrorOverlay() {
        if (mErrorOverlay != null && mErrorOverlay.getVisibility() == View.VISIBLE) {
            mErrorOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Show error overlay.
     */
    protected void showErrorOverlay() {
        // Inflated when it is first shown, and only if a resource is set.
        if (mErrorOverlayRsrc != 0 && mErrorOverlay == null) {
            mErrorOverlay = LayoutInflater.from(getContext()).inflate(mErrorOverlayRsrc,
                    getContainer(), false);
            mErrorOverlay.setVisibility(View.GONE);
            getContainer().addView(mErrorOverlay);
        }

        if (mErrorOverlay != null) {
            if (mErrorOverlay.getVisibility() != View.VISIBLE) {
                // Fades in from transparent each time it goes from hidden to visible.
                mErrorOverlay.setAlpha(0.0f);
                mErrorOverlay.setVisibility(View.VISIBLE);
                mErrorOverlay.bringToFront();
                mErrorOverlay.animate().alpha(1.0f).start();
            }
        }
    }

    /**
     * Hides pre play overlay, loading indicator.
     */
    protected void hidePrePlayOverlay() {
        if (mPrePlayOverlay != null && mPrePlayOverlay.getVisibility() == View.VISIBLE) {
            mPrePlayOverlay.setVisibility(View.GONE);
        }
    }

    protected String getTitle() {
        // Depends on mPresentationMetaDataView, which both setup methods create during
        // construction.
        return mPresentationMetaDataView.getTitle();
    }

    /**
     * Does fade in animation for given view.
     */
    private void animateShowView(final View view, final float alpha) {
        // Acts only on INVISIBLE views; a GONE or already visible view is left untouched.
        if (view != null && view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.bringToFront();

            final AlphaAnimation animation = new AlphaAnimation(MIN_ALPHA, alpha); //to change visibility from transparent to visible

            animation.setDuration(DURATION_MS); //1 second duration
            animation.start();

            view.startAnimation(animation);

        }
    }

    /**
     * Does fade out animation for given view.
     */
    private void animateHideView(final View view) {
        // Acts only on VISIBLE views. The fade always starts at HIGHER_ALPHA, and the view is
        // marked INVISIBLE at once while the animation plays.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            final AlphaAnimation animation = new AlphaAnimation(HIGHER_ALPHA, MIN_ALPHA); //to change visibility from visible to invisible

            animation.setDuration(DURATION_MS); //1 second duration
            animation.start();

            view.startAnimation(animation);
            view.setVisibility(View.INVISIBLE);
        }
    }

    protected boolean isPrePlayOverlayVisible() {
        // mPrePlayOverlay is null until showPrePlayOverlay has inflated it.
        return (mPrePlayOverlay.getVisibility() == View.VISIBLE);
    }

    /**
     * A hook for subclasses; the sink is placed in the 16:9 frame.
     */
    protected ContentSinkWithControls createMainSink(final AspectRatioFrameLayout controlWrapper) {
        return new ContentSinkWithControls(this, controlWrapper);
    }

    /**
     * Disables the controls of the main sink.
     */
    public void disableControls() {
        // Affects only the main sink, while enableControls covers both sinks.
        mMainSink.setControlsEnabled(false);
    }

    @Override
    public void destroy() {
        // Cancels the pending hide before teardown, so the runnable cannot run on a destroyed
        // presentation.
        mParent.removeCallbacks(mFocusedPresentation);
        super.destroy();
    }

    @Override
    public void setWindowState(final YVideoPlayer.WindowState windowState) {
        // The base state is set first and then passed to both sink views, so both sinks must
        // already exist.
        super.setWindowState(windowState);
        mMainSink.getView().setWindowState(windowState);
        mAdSink.getView().setWindowState(windowState);
    }

    public void enableControls() {
        mMainSink.setControlsEnabled(true);
        mAdSink.setControlsEnabled(true);
    }

    public void showControls() {
        mMainSink.getView().showChrome();
        mAdSink.getView().showChrome();
    }

    public void hideControls() {
        mMainSink.getView().hideChrome();
        mAdSink.getView().hideChrome();
    }

    // Listener to refresh the overlays on sink changes
    private class SinkListener extends VideoSink.Listener.Base {
        @Override
        public void onPlayStateChanged(final VideoSink videoSink, final int state, final int oldState) {
            // Controls are re-enabled only for main-sink events, which undoes disableControls from
            // the idle pre-play state.
            if (isPresenting() && state == 3) {
                if (mMainSink.equals(videoSink)) {
                    mMainSink.setControlsEnabled(true); // If lightbox video starts playing, enable the controls
                }
            }

            updateOverlays(videoSink);
        }

        @Override
        public void onLoadingStateChanged(final VideoSink videoSink, final int loadingState, final int oldLoadingState) {
            updateOverlays(videoSink);
        }

        @Override
        public void onConnected(final VideoSink videoSink) {
            updateOverlays(videoSink);
        }

        @Override
        public void onDisconnected(final VideoSink videoSink) {
            updateOverlays(videoSink);
        }

        @Override
        public void onWillLoseSurface(final VideoSink videoSink, final PlaybackSurface surface) {
            // The dimmer is shown after the refresh whatever branch ran, because animateShowView
            // acts whenever the dimmer is INVISIBLE.
            updateOverlays(videoSink);

            // Dim the view while the surface is lost
            animateShowView(mOverlayDimmer, HIGHER_ALPHA);
        }
    }
}
