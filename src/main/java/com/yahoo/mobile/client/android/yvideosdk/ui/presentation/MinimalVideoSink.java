/*
 * Shows video content in a FrameLayout container and layers extra views on it: a delayed loading
 * indicator that fades in and out, a placeholder image, and a captions view. Each playback event
 * (connection, play state, loading state, surface validity, frame) calls updateLoadingIndicator
 * and/or prepareToUpdatePlaceholder. Those two methods work out what to show from the sink's
 * current state, not from the event that triggered them. The placeholder prefers a content image,
 * falls back to a fallback image, and can ask a FallbackImageRequestListener for a fallback when
 * it needs one. Child views are created lazily and inserted so the loading indicator stays above
 * the placeholder, while captions sit just above the surface view when the surface is a view.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.bumptech.glide.util.Util;
import com.google.android.exoplayer2.text.Cue;
import com.yahoo.android.fonts.TypefaceHelper;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoMetadataListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.player.PlaybackSurface;
import com.yahoo.mobile.client.android.yvideosdk.ui.player.ViewPlaybackSurface;
import com.yahoo.mobile.client.android.yvideosdk.ui.widget.ScalableImageView;
import com.yahoo.mobile.client.share.util.UiThreadUtils;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MinimalVideoSink extends VideoSink {

    /**
     * Bit in mFlags set by setUsePlaceholderForLastFrame; updatePlaceholder tests it only while
     * the play state is 5.
     */
    private static final int FLAG_USE_PLACEHOLDER_FOR_LAST_FRAME = 0x1;

    @SuppressWarnings("deprecation")
    public static final CaptionStyleCompat DEFAULT_FANCY = new CaptionStyleCompat(Color.WHITE, 0x80000000, Color.TRANSPARENT, 2, Color.BLACK, null);

    /**
     * Milliseconds showLoadingIndicator waits before the indicator appears, so a stall that ends
     * sooner never shows it.
     */
    private static final int LOADING_INDICATOR_DELAY = 2000;

    /**
     * Called from updatePlaceholder when a placeholder is needed but neither a content image nor a
     * fallback image is set; the implementation can answer at once by calling
     * setFallbackPlaceholderImage.
     */
    public interface FallbackImageRequestListener {
        void onFallbackImageRequested();
    }

    private FrameLayout mContainer;
    private ProgressBar mLoadingIndicator;
    /**
     * The requested state, not the view's visibility: it turns true as soon as showing is
     * requested, although the view appears only after the delay.
     */
    private boolean mLoadingIndicatorShown;
    private ScalableImageView mPlaceholder;
    private Bitmap mContentPlaceholderImage;
    private Bitmap mFallbackPlaceholderImage;
    /**
     * True while the image on screen is the fallback; only then are showing and hiding the
     * placeholder animated.
     */
    private boolean mFallbackImageWasSet;

    private List<Cue> mCurrentCaptions;
    private CaptionListener mCaptionListener;
    private SubtitleView mCaptionsView;
    private VideoSink mAdSink;
    /**
     * Bitmap now shown in mPlaceholder, or null. It is compared by reference, so a different
     * Bitmap object with the same pixels still causes a redraw.
     */
    private Bitmap mCurrentPlaceholderImage;
    /**
     * True only while the fallback listener runs, so that setFallbackPlaceholderImage records the
     * image without starting a nested placeholder update.
     */
    private boolean mInFallbackImageRequest;
    private FallbackImageRequestListener mFallbackImageRequestListener;
    private boolean mHasContent;

    /**
     * Set by each call to setFallbackPlaceholderImage; when true the fallback appears at full
     * alpha with no fade-in.
     */
    private boolean mFallbackImageShouldBeImmediate;

    private int mFlags = 0;

    /**
     * Posted with LOADING_INDICATOR_DELAY by showLoadingIndicator and removed again when hiding is
     * requested first.
     */
    private Runnable mShowLoadingIndicatorRunnable = new Runnable() {
        @Override
        public void run() {
            doShowLoadingIndicator();
        }
    };

    public MinimalVideoSink(int id, VideoPresentation parent) {
        super(id, parent);
    }

    public MinimalVideoSink(VideoPresentation parent, FrameLayout container) {
        this(1, parent, container);
    }

    public MinimalVideoSink(int id, VideoPresentation parent, FrameLayout container) {
        super(id, parent);

        setContainer(container);
    }

    protected void setContainer(FrameLayout container) {
        mContainer = container;
    }

    @Override
    public void setAdSink(VideoSink sink) {
        mAdSink = sink;
    }

    /**
     * Inflated once with attachToRoot false, then appended to the container, so it starts above
     * the children already there. It begins transparent and invisible until doShowLoadingIndicator
     * fades it in.
     */
    private void ensureLoadingIndicator() {
        if (mLoadingIndicator == null) {
            mLoadingIndicator = (ProgressBar) LayoutInflater.from(getContainer().getContext()).inflate(
                    R.layout.yahoo_videosdk_view_chrome_progress_buffer, getContainer(), false);
            mLoadingIndicator.setAlpha(0.0f);
            mLoadingIndicator.setVisibility(View.INVISIBLE);
            mContainer.addView(mLoadingIndicator);
        }
    }

    /**
     * Runs after the delay and checks mLoadingIndicatorShown again in case showing was withdrawn
     * meanwhile; it restarts from alpha 0 and fades to 1.
     */
    private void doShowLoadingIndicator() {
        if (mLoadingIndicatorShown) {
            ensureLoadingIndicator();
            mLoadingIndicator.setAlpha(0.0f);
            mLoadingIndicator.setVisibility(View.VISIBLE);

            mLoadingIndicator.clearAnimation();
            mLoadingIndicator.animate().alpha(1.0f).start();
        }
    }

    /**
     * Acts only when the requested state changes, so repeated calls with the same value neither
     * post the runnable again nor restart animations. Hiding cancels a pending show. A visible,
     * non-transparent indicator fades out and becomes invisible when the fade ends; otherwise it
     * is reset at once.
     */
    private void showLoadingIndicator(boolean show) {
        if (mLoadingIndicatorShown != show) {
            mLoadingIndicatorShown = show;

            if (mLoadingIndicatorShown) {
                mContainer.postDelayed(mShowLoadingIndicatorRunnable, LOADING_INDICATOR_DELAY);
            } else {
                mContainer.removeCallbacks(mShowLoadingIndicatorRunnable);

                if (mLoadingIndicator != null) {
                    mLoadingIndicator.clearAnimation();
                    if (mLoadingIndicator.getVisibility() == View.VISIBLE && mLoadingIndicator.getAlpha() > 0.0f) {
                        mLoadingIndicator.animate().alpha(0.0f).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                mLoadingIndicator.setVisibility(View.INVISIBLE);
                            }
                        }).start();
                    } else {
                        mLoadingIndicator.setAlpha(0.0f);
                        mLoadingIndicator.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Shows the indicator only while connected and presenting, and when the play state is 2; or 3
     * with the surface hidden or loading state 2; or 4 or 6 with loading state 2. For example,
     * play state 3 with a visible surface and loading state 1 hides it.
     */
    private void updateLoadingIndicator() {
        showLoadingIndicator(isConnected() && getPresentation().isPresenting() && (getPlayState() == 2 ||
                (getPlayState() == 3 && (!isSurfaceVisible() || getLoadingState() == 2)) ||
                ((getPlayState() == 4 || getPlayState() == 6) && getLoadingState() == 2))
        );
    }

    @Override
    public void setImageScaleType(int type) {
        // A placeholder created later gets its scale type from getMeasuredImageScaleType in
        // ensurePlaceholderView instead.
        super.setImageScaleType(type);

        if (mPlaceholder != null) {
            mPlaceholder.setMeasureScaleType(type);
        }
    }

    @Override
    protected void onConnected() {
        super.onConnected();

        updateLoadingIndicator();
        // Skips the animation so the placeholder snaps straight to its state on connect.
        prepareToUpdatePlaceholder(true);
    }

    @Override
    protected void onDisconnected() {
        super.onDisconnected();

        updateLoadingIndicator();
        prepareToUpdatePlaceholder();
    }

    @Override
    public void onPlayStateChanged(int state, int lastState) {
        super.onPlayStateChanged(state, lastState);

        updateLoadingIndicator();
        prepareToUpdatePlaceholder();
    }

    @Override
    public void onLoadingStateChanged(int loadingState, int lastLoadingState) {
        super.onLoadingStateChanged(loadingState, lastLoadingState);

        updateLoadingIndicator();
    }

    @Override
    public void onSurfaceValidityChanged(boolean valid) {
        super.onSurfaceValidityChanged(valid);

        updateLoadingIndicator();
        prepareToUpdatePlaceholder();
    }

    /** Adds a view under the controls layer, below the loading indicator if there is one. */
    protected void addViewUnderControls(View v) {
        FrameLayout container = getContainer();

        int indexToAdd;
        if (mLoadingIndicator != null) {
            // Add this before the loading indicator.
            // The loading indicator is added to the container as soon as it is created.
            indexToAdd = container.indexOfChild(mLoadingIndicator);
        } else {
            // Add on top.
            indexToAdd = container.getChildCount();
        }

        container.addView(v, indexToAdd, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Returns whether or not this sink should use a placeholder for the last frame of video content. */
    public boolean getUsePlaceholderForLastFrame() {
        return (mFlags & FLAG_USE_PLACEHOLDER_FOR_LAST_FRAME) != 0;
    }

    /** Sets whether or not this sink should use a placeholder for the last frame of video content. */
    public void setUsePlaceholderForLastFrame(boolean use) {
        if (use) {
            // Changing the flag changes what updatePlaceholder picks in play state 5, so the
            // placeholder is checked again below.
            mFlags |= FLAG_USE_PLACEHOLDER_FOR_LAST_FRAME;
        } else {
            mFlags &= ~FLAG_USE_PLACEHOLDER_FOR_LAST_FRAME;
        }

        prepareToUpdatePlaceholder();
    }

    /**
     * Created lazily the first time an image must be shown, invisible and transparent, so that
     * updatePlaceholder decides how it appears.
     */
    private void ensurePlaceholderView() {
        if (mPlaceholder == null) {
            mPlaceholder = new ScalableImageView(mContainer.getContext());
            mPlaceholder.setBackgroundColor(Color.TRANSPARENT);
            mPlaceholder.setVisibility(View.INVISIBLE);
            mPlaceholder.setAlpha(0.0f);
            mPlaceholder.setMeasureScaleType(getMeasuredImageScaleType());
            addViewUnderControls(mPlaceholder);
        }
    }

    @Override
    public FrameLayout getContainer() {
        return mContainer;
    }

    @Override
    public VideoSink getAttachedSink(int type) {
        // Only type 2 maps to the sink given to setAdSink; every other type gets null.
        if (type == 2) {
            return mAdSink;
        }

        return null;
    }

    /**
     * The flag set around the listener call lets a fallback set inside the listener be stored
     * without a nested update; updatePlaceholder reads mFallbackPlaceholderImage right after this
     * returns.
     */
    protected void onFallbackImageRequested() {
        if (mFallbackImageRequestListener != null) {
            mInFallbackImageRequest = true;
            mFallbackImageRequestListener.onFallbackImageRequested();
            mInFallbackImageRequest = false;
        }
    }

    @Override
    protected void onFrame() {
        super.onFrame();

        // A frame arrived while a placeholder is shown over a visible surface,
        // so the placeholder and loading indicator may need to go away.
        if (mCurrentPlaceholderImage != null && isSurfaceVisible()) {
            prepareToUpdatePlaceholder();
            updateLoadingIndicator();
        }
    }

    /**
     * Drops only the fallback; a content image set through setPlaceholderImage stays. The change
     * is applied without a fade.
     */
    public void clearPlaceholder() {
        mFallbackPlaceholderImage = null;

        prepareToUpdatePlaceholder(true);
    }

    private void prepareToUpdatePlaceholder() {
        prepareToUpdatePlaceholder(false);
    }

    /**
     * Off the main thread the update is posted, so it reads the sink's state at the time it runs,
     * not at the time of the call.
     */
    private void prepareToUpdatePlaceholder(final boolean skipAnimation) {
        if (Util.isOnMainThread()) {
            updatePlaceholder(skipAnimation);
        } else {
            // The placeholder view is only touched on the UI thread.
            UiThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatePlaceholder(skipAnimation);
                }
            });
        }
    }

    /**
     * Picks an image from the current state, then moves the view toward it. While connected, a
     * hidden surface, or play state 5 with the last-frame flag, needs a placeholder: the content
     * image, else the fallback, asking for one if none is set. Play state 1 shows a fallback if
     * one is set; otherwise nothing is shown. While disconnected the fallback is shown, or nothing
     * if it is null.
     */
    private void updatePlaceholder(boolean skipAnimation) {
        Bitmap image;

        if (isConnected()) {
            if (!isSurfaceVisible() || (getPlayState() == 5 && getUsePlaceholderForLastFrame())) {
                image = mContentPlaceholderImage;
                // Example: connected, surface hidden, no content image and no fallback.
                // onFallbackImageRequested runs, and a fallback set by the listener is picked up
                // just below in the same pass.
                if (image == null) {
                    if (mFallbackPlaceholderImage == null) {
                        onFallbackImageRequested();
                    }
                    image = mFallbackPlaceholderImage;
                }
            } else if (getPlayState() == 1 && mFallbackPlaceholderImage != null) {
                image = mFallbackPlaceholderImage;
            } else {
                image = null;
            }
        } else {
            image = mFallbackPlaceholderImage;
        }

        // Reference comparison: if the chosen bitmap is already on screen, the view is left alone.
        if (image != mCurrentPlaceholderImage) {
            if (image == null) {
                if (mPlaceholder != null && mPlaceholder.getVisibility() == View.VISIBLE) {
                    // Fades out over 220 ms only when the outgoing image was the fallback, no skip
                    // was asked for, the container is on screen and the view is not already
                    // transparent; otherwise it hides at once.
                    if (mFallbackImageWasSet && !skipAnimation && isConnected() && mContainer.isShown() && mPlaceholder.getAlpha() > 0.0f) {
                        mPlaceholder.animate().alpha(0.0f).
                                setDuration(220).
                                withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPlaceholder.setVisibility(View.INVISIBLE);
                                        mPlaceholder.setImageDrawable(null);
                                    }
                                }).start();
                    } else {
                        mPlaceholder.setVisibility(View.INVISIBLE);
                        mPlaceholder.setAlpha(0.0f);
                        mPlaceholder.setImageDrawable(null);
                    }
                }

                mCurrentPlaceholderImage = null;
                mFallbackImageWasSet = false;
            } else {
                mFallbackImageWasSet = (image == mFallbackPlaceholderImage);
                mCurrentPlaceholderImage = image;

                ensurePlaceholderView();
                // Cancels a running fade-out so that its end action cannot hide or clear the new
                // image.
                mPlaceholder.animate().cancel();
                mPlaceholder.setImageBitmap(image);
                mPlaceholder.setVisibility(View.VISIBLE);

                // Fades in over 220 ms only for a fallback that was not flagged immediate, with no
                // skip asked for, while connected and on screen; a content image always appears at
                // full alpha.
                if (mFallbackImageWasSet && !mFallbackImageShouldBeImmediate && !skipAnimation && isConnected() && mContainer.isShown() && mPlaceholder.getAlpha() < 1.0f) {
                    mPlaceholder.animate().alpha(1.0f).setDuration(220).start();
                } else {
                    mPlaceholder.setAlpha(1.0f);
                }
            }
        }

        // Content counts as present while a placeholder is up or the surface is hidden; while
        // disconnected, hasContent keeps its last value.
        if (isConnected()) {
            setHasContent(mCurrentPlaceholderImage != null || !isSurfaceVisible());
        }
    }

    public void setHasContent(boolean hasContent) {
        // onHasContentChanged fires only on an actual change, not on every update.
        if (mHasContent != hasContent) {
            mHasContent = hasContent;
            onHasContentChanged(mHasContent);
        }
    }

    public boolean hasContent() {
        return mHasContent;
    }

    /**
     * Does nothing here; a subclass can override it to react to changes reported by setHasContent.
     */
    public void onHasContentChanged(boolean hasContent) {

    }

    @Override
    public Bitmap getPlaceholderImage() {
        return mContentPlaceholderImage;
    }

    @Override
    public void setPlaceholderImage(Bitmap image) {
        // The content image wins over the fallback whenever updatePlaceholder needs a placeholder.
        mContentPlaceholderImage = image;

        prepareToUpdatePlaceholder();
    }

    public void setFallbackPlaceholderImage(Bitmap image) {
        setFallbackPlaceholderImage(image, false);
    }

    @Override
    public void setFallbackPlaceholderImage(Bitmap image, boolean immediate) {
        // An image that is the same reference as the current one is ignored, including its
        // immediate flag.
        if (image != mFallbackPlaceholderImage) {
            mFallbackPlaceholderImage = image;
            mFallbackImageShouldBeImmediate = immediate;

            if (!mInFallbackImageRequest) {
                prepareToUpdatePlaceholder();
            }
        }
    }

    @Override
    public Bitmap getFallbackPlaceholderImage() {
        return mFallbackPlaceholderImage;
    }

    @Override
    public void setPlaybackSurface(PlaybackSurface surf) {
        // Detaches the old surface and adds the new one to the container before the superclass
        // records it, then checks the placeholder again for the new surface.
        PlaybackSurface oldSurf = getPlaybackSurface();
        if (oldSurf != surf) {
            if (oldSurf != null) {
                oldSurf.detach();
            }
            if (surf != null) {
                surf.addToFrame(mContainer);
            }

            super.setPlaybackSurface(surf);

            prepareToUpdatePlaceholder();
        }
    }

    public void setFallbackImageRequestListener(FallbackImageRequestListener listener) {
        mFallbackImageRequestListener = listener;
    }

    public FallbackImageRequestListener getFallbackImageRequestListener() {
        return mFallbackImageRequestListener;
    }

    /**
     * When captions are enabled, creates the view if needed and refreshes its cues only if it was
     * not already visible. Disabling uses GONE, so the view takes no layout space.
     */
    private void updateCaptionsVisibility() {
        if (getCaptionsEnabled()) {
            ensureCaptionsView();
            if (mCaptionsView != null && mCaptionsView.getVisibility() != View.VISIBLE) {
                mCaptionsView.setCues(mCurrentCaptions);

                mCaptionsView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mCaptionsView != null) {
                mCaptionsView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean internalSetCaptionsEnabled(boolean enabled) {
        boolean did = super.internalSetCaptionsEnabled(enabled);

        // The view is touched only when the superclass reports that the setting changed.
        if (did) {
            updateCaptionsVisibility();
        }

        return did;
    }

    @Override
    protected void updateCaptioningState() {
        // Pulls the current captions from the content controller only while connected with
        // captions enabled. The cues are kept even without a view, so ensureCaptionsView can apply
        // them later.
        super.updateCaptioningState();

        if (isConnected()) {
            if (getCaptionsEnabled()) {
                mCurrentCaptions = getContentController().getCurrentCaptions();
                 if (mCaptionsView != null) {
                     mCaptionsView.setCues(mCurrentCaptions);
                }
            }
        }
    }

    /**
     * Creates the view once, just above the surface view when the surface is a
     * ViewPlaybackSurface; indexOfChild gives -1 for a non-child, which makes the index 0. It
     * registers a CaptionListener at creation. Every call reapplies cues, visibility and style:
     * the system style and font scale when system captioning is on, otherwise a fixed 14 sp
     * default style.
     */
    private void ensureCaptionsView() {
        if (mCaptionsView == null) {
            mCaptionsView = new SubtitleView(getContainer().getContext());
            mCaptionsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            int insertIndex = 0;
            if (getPlaybackSurface() instanceof ViewPlaybackSurface) {
                insertIndex = mContainer.indexOfChild(((ViewPlaybackSurface) getPlaybackSurface()).getView()) + 1;
            }

            mContainer.addView(mCaptionsView, insertIndex);

            mCaptionListener = new CaptionListener();
            getMetadataRelay().registerListener(mCaptionListener);
        }
        if (mCurrentCaptions != null) {
            mCaptionsView.setCues(mCurrentCaptions);
        }
        if (!getCaptionsEnabled()) {
            mCaptionsView.setVisibility(View.GONE);
        } else {
            mCaptionsView.setVisibility(View.VISIBLE);
        }
        if (getSystemCaptioningSupport().isEnabled()) {
            mCaptionsView.setStyle(getSystemCaptioningSupport().getUserStyle());
            mCaptionsView.setFractionalTextSize(0.0533f * getSystemCaptioningSupport().getFontScale());
        } else {
            @SuppressWarnings("deprecation")
            CaptionStyleCompat defaultStyle = new CaptionStyleCompat(Color.WHITE, 0xD9000000, Color.TRANSPARENT,
                    0, Color.BLACK, TypefaceHelper.getRegularTypeface(), 0.85714287f, 0.2857143f);

            mCaptionsView.setStyle(defaultStyle);
            mCaptionsView.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        }
    }

    @Override
    protected SystemCaptioningListener createSystemCaptioningListener() {
        return new ViewSystemCaptioningListener();
    }

    /**
     * Keeps an existing captions view in step with system captioning changes, using the same
     * font-scale factor as ensureCaptionsView; locale changes are ignored.
     */
    class ViewSystemCaptioningListener extends SystemCaptioningListener {
        @Override
        public void onLocaleChanged(Locale locale) {
        }

        @Override
        public void onUserStyleChanged(CaptionStyleCompat style) {
            if (mCaptionsView != null) {
                mCaptionsView.setStyle(style);
            }
        }

        @Override
        public void onFontScaleChanged(float fontScale) {
            if (mCaptionsView != null) {
                mCaptionsView.setFractionalTextSize(0.0533f * fontScale);
            }
        }
    }

    /**
     * Stores every captions update so that a view created later can show it, but puts cues on
     * screen only when captions are enabled and a view exists. A closed-captions toggle clears the
     * cues shown.
     */
    class CaptionListener extends YVideoMetadataListener.Base {
        @Override
        public void onCaptions(List<Cue> captions) {
            mCurrentCaptions = captions;

            if (getCaptionsEnabled() && mCaptionsView != null) {
                mCaptionsView.setCues(mCurrentCaptions);
            }
        }

        @Override
        public void onClosedCaptionsEnabled(boolean enabled, boolean available) {
            if (mCaptionsView != null) {
                mCaptionsView.setCues(Collections.<Cue>emptyList());
            }
        }
    }

    /**
     * Does nothing, so no saved state is restored into this sink.
     */
    @Override
    public void applySavedState(YVideoState state) {

    }

}
