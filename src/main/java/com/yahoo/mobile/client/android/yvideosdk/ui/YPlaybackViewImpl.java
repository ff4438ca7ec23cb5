/*
 * Supplies the shared behaviour of a video playback view built on a FrameLayout: it holds the
 * fullscreen, closed-caption and time-remaining controls made by subclass factory methods,
 * forwards listeners and state to them, and fades an overlay of player chrome in and out. Touches,
 * play/pause/complete notices and flashChrome all lead into showChrome, hideChrome or a delayed
 * hide posted as one shared Runnable, so a showChrome call cancels a pending delayed hide. The
 * control options in effect are chosen from the current window state. System-window insets become
 * padding on the chrome only in fullscreen. Subclasses supply chromeViewGroup and override the
 * no-op hooks for loading, buffering, progress and visibility changes.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YClosedCaptionsToggleControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YFullscreenToggleControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YTimeRemainingControl;

/**
 * Base class for implementing {@link YPlaybackView} interface and also implements
 * the common (but not all) methods
 */
public abstract class YPlaybackViewImpl extends FrameLayout implements YPlaybackView {

    private static final String TAG = YPlaybackViewImpl.class.getSimpleName();

    /**
     * Delay in milliseconds before a touch-triggered fade-out; it reaches postDelayed through
     * hideChrome(long).
     */
    private static final int CHROME_FADE_TIMEOUT = 5000;
    /**
     * Shorter delay used by flashChrome, so a flash stays on screen for 3 seconds unless something
     * shows or hides the chrome first.
     */
    private static final int CHROME_FLASH_TIMEOUT = 3000;

    /**
     * Never assigned in this class; showChrome, hideChrome, disableChrome and updateChromeInsets
     * check it for null first, while isChromeVisible reads it directly.
     */
    protected ChromeContainer chromeViewGroup;
    protected View chromeGradient;

    /**
     * Kept so the listener is on hand even if no container exists yet; it is pushed to the
     * container only when one is present at the time of the call.
     */
    protected ChromeContainer.Listener chromeListener;


    protected YTimeRemainingControl mTimeRemainingControl;
    protected YFullscreenToggleControl mFullscreenToggleControl;
    protected YClosedCaptionsToggleControl mClosedCaptionsToggleControl;

    /**
     * Master switch for chrome: when false, showChrome, flashChrome, the touch handling and the
     * paused/playing/completed notices do nothing, but hideChrome still works.
     */
    private boolean mChromeIsEnabled = true;

    protected YVideoPlayerControlOptions mControlOptions;
    protected YVideoPlayerControlOptions mFullScreenControlOptions;
    /**
     * Private copy of the last insets, applied as padding on chromeViewGroup; an empty Rect in
     * windowed mode gives zero padding.
     */
    protected Rect chromeInsets;

    /**
     * When false, taps and the paused/playing/completed notices no longer show or hide chrome;
     * flashChrome ignores this flag.
     */
    private boolean isChromeToggleOnTouch = true;

    protected boolean isVideoLive;

    protected YVideoPlayer.WindowState windowState;

    protected YPlaybackView.ChromeToggleClickListener chromeToggleClickListener;

    protected YPlaybackViewImpl(Context context) {
        this(context, null);
    }

    protected YPlaybackViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * createControls runs inside this constructor, before subclass field initializers, so the
     * factory overrides must not depend on subclass fields.
     */
    protected YPlaybackViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createControls();
    }

    @Override
    public void setChromeListener(ChromeContainer.Listener listener) {
        chromeListener = listener;
        if (chromeViewGroup != null) {
            chromeViewGroup.setChromeListener(listener);
        }
    }

    @Override
    public ViewGroup getAsViewGroup() {
        return this;
    }

    @Override
    public void addViewUnderControls(View view) {
        // Inserting at the chrome's index pushes the chrome one place later, so FrameLayout draws
        // the new view beneath it; without chrome the view is appended last and drawn on top.
        int index = chromeViewGroup == null ? getChildCount() : indexOfChild(chromeViewGroup);
        addView(view, index, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setBackgroundResource(R.drawable.yahoo_videosdk_background_chrome_gradient);
    }

    protected abstract YFullscreenToggleControl createFullscreenToggleControl();

    protected abstract YClosedCaptionsToggleControl createClosedCaptionsToggleControl();

    protected abstract YTimeRemainingControl createTimeRemainingControl();

    protected void createControls() {
        mFullscreenToggleControl = createFullscreenToggleControl();
        mClosedCaptionsToggleControl = createClosedCaptionsToggleControl();
        mTimeRemainingControl = createTimeRemainingControl();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Children get the event first; result is true when one of them consumed it, which decides
        // below whether the chrome is only shown or toggled.
        boolean result = super.dispatchTouchEvent(event);

        // Should we bother handling this touch event. Note that enabled/disabled state
        // of the child controls are separately handled.
        if (isChromeToggleOnTouch && mChromeIsEnabled) {
            switch (event.getAction()) {
            // Example: a tap on empty video area is not consumed, so hidden chrome is shown, the
            // listener gets true, and a hide is posted 5000 ms later; a tap on a control shows the
            // chrome and removes any pending hide.
            case MotionEvent.ACTION_DOWN:
                if (result) {
                    // Child view was handling DOWN action. Animate chrome in.
                    showChrome();
                } else {
                    if (chromeToggleClickListener != null) {
                        // Reports the visibility the toggle is about to produce, read before
                        // toggleChrome changes it.
                        chromeToggleClickListener.onChromeToggled(!isChromeVisible());
                    }
                    // Eventually we should animate it out
                    toggleChrome();
                    // Posted even when the toggle just hid the chrome; the later hide then finds
                    // nothing visible and does nothing.
                    hideChrome(CHROME_FADE_TIMEOUT);
                }
                break;
            case MotionEvent.ACTION_UP:
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (result) {
                    // Child view was handling UP/CANCEL action. Animate chrome out.
                    hideChrome(CHROME_FADE_TIMEOUT);
                }
                break;
            default:
                // MOVE and multi-pointer actions land here and are only logged; getAction() keeps
                // the pointer index bits, so pointer actions never match the cases above.
                Log.d(TAG, String.format("Unsupported action=%d in dispatchTouchEvent()", event.getAction()));
            }
        }
        return result;
    }

    @Override
    public void setFullScreenToggleClickListener(OnClickListener onClickListener) {
        mFullscreenToggleControl.setOnClickListener(onClickListener);
    }

    @Override
    public void setChromeToggleClickListener(ChromeToggleClickListener chromeToggleClickListener){
        this.chromeToggleClickListener = chromeToggleClickListener;
    }

    @Override
    public void setClosedCaptionsToggleClickListener(OnClickListener onClickListener) {
        mClosedCaptionsToggleControl.setOnClickListener(onClickListener);
    }

    @Override
    public void setClosedCaptionState(int state) {
        mClosedCaptionsToggleControl.setClosedCaptionState(state);
    }

    @Override
    public void setTimeRemaining(String timeRemaining) {
        mTimeRemainingControl.setTimeRemaining(timeRemaining);
    }

    @Override
    public void setPaused() {
        if (isChromeToggleOnTouch && mChromeIsEnabled) {
            showChrome();
        }
    }

    @Override
    public void setPlaying() {
        if (isChromeToggleOnTouch && mChromeIsEnabled) {
            // Playing hides the chrome after 2000 ms, sooner than the 5000 ms used after a tap.
            hideChrome(2000L);
        }
    }

    @Override
    public void setCompleted() {
        if (isChromeToggleOnTouch && mChromeIsEnabled) {
            showChrome();
        }
    }

    /**
     * Left empty here; setSeeking routes into it, so a subclass override covers both loading and
     * seeking.
     */
    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    public void setPlaceholderImage(Bitmap bitmap) {
    }

    @Override
    public void setBuffering(boolean isBuffering) {
    }

    @Override
    public void setSeeking(boolean isSeeking) {
        setLoading(isSeeking);
    }

    @Override
    public void setIsVideoLive(boolean isVideoLive) {
        // Control views are refreshed only when the live flag actually changes.
        if (this.isVideoLive != isVideoLive) {
            this.isVideoLive = isVideoLive;
            invalidateControlViews();
        }
    }

    @Override
    public void setWindowState(YVideoPlayer.WindowState windowState) {
        // Stored before refreshing, because invalidateControlViews picks its options from this
        // field.
        this.windowState = windowState;
        if (windowState == YVideoPlayer.WindowState.WINDOWED) {
            // Reset insets in windowed mode
            setChromeInsets(new Rect());
        }
        mFullscreenToggleControl.setWindowState(windowState);
        invalidateControlViews();
    }

    /**
     * True between onAttachedToWindow and onDetachedFromWindow; showChrome and hideChrome animate
     * only while it is set and otherwise switch visibility at once.
     */
    protected boolean mIsAttached = false;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttached = true;
    }

    @Override
    public void invalidateControlViews() {
        YVideoPlayerControlOptions controlOptions = getControlOptionsForWindowState();
        // Null options, as before any window state is set or with no windowed options, count as
        // showing the loading indicator.
        invalidateBufferProgress(controlOptions == null || controlOptions.withLoadingIndicator());
    }

    protected void invalidateFullscreenToggle(boolean withFullscreenToggle) {
        mFullscreenToggleControl.setShowing(withFullscreenToggle);
    }

    protected void invalidateClosedCaptionsToggle(boolean withClosedCaptionsToggle) {
        mClosedCaptionsToggleControl.setShowing(withClosedCaptionsToggle);
    }

    protected void invalidateTimeRemaining(boolean withTimeRemaining) {
        mTimeRemainingControl.setShowing(withTimeRemaining);
    }

    /**
     * Empty here; a subclass with a progress bar overrides it to show or hide that bar.
     */
    protected void invalidateBufferProgress(boolean withProgressBar) {
    }

    @Override
    public void flashChrome() {
        // Shows now and posts a hide 3000 ms later; showChrome removes any earlier pending hide
        // first, so the flash timer replaces it.
        if (mChromeIsEnabled) {
            showChrome();
            hideChrome(CHROME_FLASH_TIMEOUT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mIsAttached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void showChromeBackground(boolean show) {
        // Default implementation is NOP
    }

    protected void updateChromeInsets() {
        if (chromeViewGroup != null && chromeInsets != null) {
            // Padding on the container keeps its children clear of the inset areas.
            chromeViewGroup.setPadding(chromeInsets.left, chromeInsets.top,
                chromeInsets.right, chromeInsets.bottom);
        }
    }

    @Override
    public void setChromeInsets(Rect chromeInsets) {
        // Copies the caller's Rect so later changes to it do not move the chrome; null is stored
        // as null and leaves the existing padding as it is.
        this.chromeInsets = chromeInsets == null ? null : new Rect(chromeInsets);
        updateChromeInsets();
    }

    @Override
    public Rect getChromeInsets() {
        return chromeInsets;
    }

    @Override
    public void showChrome() {
        if (mChromeIsEnabled) {
            // Removed even when chrome is already visible, so a show always cancels a delayed
            // hide.
            removeCallbacks(mHideChromeRunnable);
            if (chromeViewGroup != null && !isChromeVisible()) {
                // Stops any animation still running on the shared animator before it is
                // retargeted.
                chromeViewAnimator.cancel();
                if (mIsAttached && isShown()) {
                    // Alpha starts at 0 before the view becomes VISIBLE so it never appears at
                    // full opacity for a frame; the fade then runs from 0 to 1.
                    chromeViewGroup.setAlpha(0.0f);
                    chromeViewGroup.setVisibility(View.VISIBLE);
                    chromeViewAnimator.setTarget(chromeViewGroup);
                    chromeViewAnimator.setFloatValues(chromeViewGroup.getAlpha(), 1.0f);
                    chromeViewAnimator.setPropertyName("alpha");
                    // Drops the fade-out listener a previous hideChrome left, which would
                    // otherwise set the chrome GONE at the end of this fade-in.
                    chromeViewAnimator.removeAllListeners();
                    chromeViewAnimator.start();
                } else {
                    // Detached or not shown: no animation, the chrome appears at full opacity at
                    // once.
                    chromeViewGroup.setAlpha(1.0f);
                    chromeViewGroup.setVisibility(View.VISIBLE);
                }
                // Fires as soon as the fade-in starts, not when it ends.
                onChromeVisibilityChanged(true);
            }
        }
    }

    @Override
    public void hideChrome() {
        // Do not hide chrome while accessibility touch exploration is enabled
        AccessibilityManager am = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Returns before removing callbacks, so a pending delayed hide stays posted and is skipped
        // the same way when it runs.
        if (am.isEnabled() && am.isTouchExplorationEnabled()) {
           return;
        }

        removeCallbacks(mHideChromeRunnable);
        // Visibility stays VISIBLE during a fade-out, so a second call mid-fade cancels and
        // restarts it from the current alpha.
        if (chromeViewGroup != null && isChromeVisible()) {
            chromeViewAnimator.cancel();
            // Unlike showChrome, this checks for a parent rather than isShown().
            if (getParent() != null && mIsAttached) {
                chromeViewAnimator.setTarget(chromeViewGroup);
                chromeViewAnimator.setFloatValues(chromeViewGroup.getAlpha(), 0.0f);
                chromeViewAnimator.setPropertyName("alpha");
                chromeViewAnimator.removeAllListeners();
                chromeViewAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Chrome becomes GONE only when the fade finishes; until then
                        // isChromeVisible still reports true. Android also calls onAnimationEnd
                        // after a cancel, so cancelling this fade hides the chrome too.
                        chromeViewGroup.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                chromeViewAnimator.start();
            } else {
                chromeViewGroup.setVisibility(View.GONE);
            }
            // Reported at the start of the fade, before the chrome is actually GONE.
            onChromeVisibilityChanged(false);
        }
    }

    /**
     * Posts the shared runnable without removing an earlier post, so two calls leave two pending
     * hides until showChrome or hideChrome removes them all.
     */
    private void hideChrome(long milliseconds) {
        postDelayed(mHideChromeRunnable, milliseconds);
    }

    private void toggleChrome() {
        if (isChromeVisible()) {
            hideChrome();
        } else {
            showChrome();
        }
    }

    @Override
    public void enableChrome() {
        // Only sets the flag; chrome stays hidden until something calls showChrome.
        if (!mChromeIsEnabled) {
            mChromeIsEnabled = true;
        }
    }

    @Override
    public void disableChrome() {
        if (mChromeIsEnabled) {
            mChromeIsEnabled = false;

            // Hides immediately without animation and leaves any pending delayed hide posted.
            if (chromeViewGroup != null && isChromeVisible()) {
                chromeViewGroup.setVisibility(View.GONE);
                onChromeVisibilityChanged(false);
            }
        }
    }

    protected void onChromeVisibilityChanged(boolean visible) {
        // default implementation is no-op
    }

    @Override
    public boolean isChromeVisible() {
        // True for the whole of a fade-out, since GONE is set only when the fade ends.
        return chromeViewGroup.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setChromeToggleOnTouch(boolean isChromeToggleOnTouch) {
        this.isChromeToggleOnTouch = isChromeToggleOnTouch;
    }

    @Override
    public View getFullScreenToggle() {
        return mFullscreenToggleControl.getView();
    }

    @Override
    public View getClosedCaptionsToggle() {
        return mClosedCaptionsToggleControl.getView();
    }

    @Override
    public View getTimeRemaining() {
        return mTimeRemainingControl.getView();
    }

    @Override
    public void setPlayerControlOptions(YVideoPlayerControlOptions options) {
        mControlOptions = options;
        // Refreshes only when these options are the ones in effect; in other states the new value
        // is used at the next invalidateControlViews call.
        if (windowState == YVideoPlayer.WindowState.WINDOWED) {
            invalidateControlViews();
        }
    }

    @Override
    public void setFullScreenPlayerControlOptions(YVideoPlayerControlOptions options) {
        mFullScreenControlOptions = options;
        if (windowState == YVideoPlayer.WindowState.FULLSCREEN) {
            invalidateControlViews();
        }
    }

    @Override
    public YVideoPlayerControlOptions getControlOptionsForWindowState() {
        YVideoPlayerControlOptions options = null;
        if (windowState != null) {
            switch (windowState) {
                case WINDOWED:
                    options = mControlOptions;
                    break;
                case FULLSCREEN:
                    // Fullscreen falls back to the windowed options when no fullscreen set is
                    // given; a null or unmatched window state yields null.
                    options = mFullScreenControlOptions == null ? mControlOptions
                            : mFullScreenControlOptions;
                    break;
            }
        }
        return options;
    }

    /**
     * One shared instance, so removeCallbacks can cancel every pending delayed hide at once.
     */
    private final Runnable mHideChromeRunnable = new Runnable() {
        @Override
        public void run() {
            hideChrome();
        }
    };

    /**
     * Single animator reused for both fades; each start retargets it and replaces its listeners.
     */
    private final ObjectAnimator chromeViewAnimator = new ObjectAnimator();

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Example: in fullscreen, insets with a top of 63 become 63 pixels of top padding on the
        // chrome; in any other state the padding is reset to zero.
        if (windowState == YVideoPlayer.WindowState.FULLSCREEN) {
            setChromeInsets(insets);
        } else {
            // Reset insets in windowed mode
            setChromeInsets(new Rect());
        }
        // The insets are still passed on to the default handling.
        return super.fitSystemWindows(insets);
    }

}
