package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.R;

/**
 * A windowed {@link VideoPresentation} which displays errors like other windowed {@link VideoPresentation}s.
 */
public class StreamVideoPresentation extends MinimalVideoPresentation{
    private final static String TAG = StreamVideoPresentation.class.getSimpleName();
    private int mErrorOverlayRsrc;
    private View mErrorOverlay;
    private View mPrePlayOverlay;
    private PresentationTransitionListener mPresentationTransitionListener;

    /**
     * Creates a new {@code StreamVideoPresentation}. In addition to the normal presentation
     * state callbacks, you can detect errors from {@link #setErrorOverlay(int)}.
     * @deprecated Please use {{@link #StreamVideoPresentation(Context, android.widget.FrameLayout, String)}} instead
     * @param context - The Context used by this presentation.
     * @param container - The container in which this Presentation with be displayed.
     */
    @Deprecated
    public StreamVideoPresentation(
            Context context,
            FrameLayout container) {

        // The deprecated form uses the "feed-content" experience name.
        this(context, container, "feed-content");
    }

    /**
     * Creates a new {@code StreamVideoPresentation}. In addition to the normal presentation
     * state callbacks, you can detect errors from {@link #setErrorOverlay(int)}.
     */
    public StreamVideoPresentation(Context context, FrameLayout container, String experienceName) {
        super(context, container, experienceName);

        // The mode and error overlay resource are set before the sink listener is registered, so
        // its first callbacks already see them.
        setExperienceMode("windowed");
        setErrorOverlay(R.layout.yahoo_videosdk_autoplay_error_overlay);

        getMainContentSink().setAudioFaderLevel(0.0F);
        getMainContentSink().setUsePlaceholderForLastFrame(true);
        // Every sink event recomputes both overlays from current state, so the listener keeps no
        // state of its own.
        getMainContentSink().registerListener(new VideoSink.Listener.Base() {
            @Override
            public void onPlayStateChanged(VideoSink videoSink, int playState, int oldPlayState) {
                updateOverlays();

                playNextIfContinuousPlay(playState);
            }

            @Override
            public void onLoadingStateChanged(VideoSink videoSink, int loadingState, int oldLoadingState) {
                updateOverlays();
            }
            @Override
            public void onConnected(VideoSink videoSink) {
                updateOverlays();
            }
            @Override
            public void onDisconnected(VideoSink videoSink) {
                updateOverlays();
            }
        });

        mPresentationTransitionListener = new PresentationTransitionListener(context, this);
        setPresentationControlListener(mPresentationTransitionListener);
    }

    /**
     * Sets whether the {@link StreamVideoPresentation} plays automatically, and updates the captioning mode and
     * overlays to match.
     *
     * @param autoplay - True to play automatically, false otherwise
     */
    @Override
    public void setWillAutoplay (boolean autoplay) {
        // Does nothing when the value is unchanged, so captioning mode and overlays are not reset
        // by repeated calls.
        if (isAutoPlay() != autoplay) {

            super.setWillAutoplay(autoplay);

            // Captioning mode 2 is used while autoplaying, 0 otherwise.
            if (autoplay){
                getMainContentSink().setCaptioningMode(2);
            }
            else {
                getMainContentSink().setCaptioningMode(0);
            }

            updateOverlays();
        }
    }

    private void updateOverlays(){
        // With no sink, the error overlay is shown.
        if (getMainContentSink() == null) {
            showErrorOverlay();
        } else {
            int playState = getMainContentSink().getPlayState();
            // Play state 6 shows the error overlay only while presenting and connected. Every
            // other case hides it.
            if (playState == 6 && isPresenting() && getMainContentSink().isConnected()) {
                showErrorOverlay();
            } else {
                hideErrorOverlay();
            }

            // Show pre-play overlay only if this video is not supposed to AutoPlay
            if (!isAutoPlay() && isPresenting() && getMainContentSink().isConnected()) {
                // The pre-play overlay is shown only when not autoplaying. State 1 shows it at
                // full opacity at once, states 4 and 5 fade it in, and any other state hides it.
                if (playState == 1) {
                    showPrePlayOverlay(true);
                } else if (playState == 4 || playState == 5) {
                    showPrePlayOverlay(false);
                } else {
                    hidePrePlayOverlay();
                }
            } else {
                hidePrePlayOverlay();
            }

        }

    }



    /**
     * Sets the overlay layout used by {@link StreamVideoPresentation}.
     * @param rsrc - An overlay layout RES_ID to display over stream errors. Set to 0 to disable the error overlay.
     */
    protected void setErrorOverlay(int rsrc){
        // A new resource drops the inflated view, and the new layout is inflated on the next show.
        // 0 disables the overlay.
        mErrorOverlayRsrc = rsrc;
        if(mErrorOverlay != null){
            getContainer().removeView(mErrorOverlay);
            mErrorOverlay = null;
        }
    }

    protected void hideErrorOverlay() {
        if (mErrorOverlay != null) {
            if (mErrorOverlay.getVisibility() == View.VISIBLE) {
                mErrorOverlay.setVisibility(View.GONE);
            }
        }
        // Popout visibility is recomputed after every overlay change, since a visible overlay
        // suppresses it.
        super.setPopOutVisible(shouldShowPopout());
    }

    protected void showErrorOverlay(){
        // Inflated lazily without attaching, then added explicitly. It starts GONE so the fade-in
        // below runs.
        if(mErrorOverlayRsrc != 0 && mErrorOverlay == null && getContainer() != null){
            mErrorOverlay = LayoutInflater.from(getContext()).inflate(mErrorOverlayRsrc, getContainer(), false);
            mErrorOverlay.setVisibility(View.GONE);

            getContainer().addView(mErrorOverlay);
        }

        if(mErrorOverlay != null && mErrorOverlay.getVisibility() != View.VISIBLE){
            // The popout is hidden directly here. While the fade runs, alpha is below 1, so
            // shouldShowPopout would not yet count this overlay.
            super.setPopOutVisible(false);
            mErrorOverlay.setAlpha(0.0f);
            mErrorOverlay.setVisibility(View.VISIBLE);
            mErrorOverlay.bringToFront();
            mErrorOverlay.animate().alpha(1f).start();
        }
    }

    /**
     * The overlay that gets shown before first play.
     * @param showImmediately if true, the overlay is shown at full opacity at once instead of fading in
     */
    protected void showPrePlayOverlay(boolean showImmediately) {
        if(mPrePlayOverlay == null){
            mPrePlayOverlay = LayoutInflater.from(getContext())
                    .inflate(R.layout.yahoo_videosdk_view_overlay_pre, getContainer(), false);
            mPrePlayOverlay.setVisibility(View.GONE);

            getContainer().addView(mPrePlayOverlay);
        }

        // A VISIBLE overlay is left alone, so its current alpha or fade is not restarted.
        if(mPrePlayOverlay.getVisibility() != View.VISIBLE){
            super.setPopOutVisible(false);
            mPrePlayOverlay.setVisibility(View.VISIBLE);
            mPrePlayOverlay.bringToFront();
            if (showImmediately) {
                mPrePlayOverlay.setAlpha(1f);
            }
            else {
                mPrePlayOverlay.setAlpha(0f);
                mPrePlayOverlay.animate().alpha(1f).start();
            }
        }
    }

    /**
     * Sets whether the popout button is visible at any given time.
     * @param popOutVisible - If true, the popout button is shown when the video controls become visible. If
     *                      false, the popout button is never shown.
     */
    @Override
    public void setPopOutVisible (boolean popOutVisible) {
        // The requested value is kept apart from the effective one, so it is restored once the
        // overlays are gone.
        mPopOutVisible = popOutVisible;
        super.setPopOutVisible(shouldShowPopout());
    }

    private boolean mPopOutVisible;
    private boolean shouldShowPopout(){
        // The popout is suppressed only while an overlay is VISIBLE at full opacity. During a
        // fade-in it is not.
        return mPopOutVisible && !(
                    ((mErrorOverlay != null && mErrorOverlay.getVisibility() == View.VISIBLE && mErrorOverlay.getAlpha() == 1f)
                    || (mPrePlayOverlay != null && mPrePlayOverlay.getVisibility() == View.VISIBLE && mPrePlayOverlay.getAlpha() == 1f))
                );
    }

    protected void hidePrePlayOverlay() {
        if (mPrePlayOverlay != null) {
            if (mPrePlayOverlay.getVisibility() == View.VISIBLE) {
                mPrePlayOverlay.setVisibility(View.GONE);
            }
        }
        super.setPopOutVisible(shouldShowPopout());
    }

}
