/*
 * Moves a video player into a separate fullscreen activity and back again. When entering,
 * performTransition keeps the transition controller, registers this presentation in a static map
 * under the player's unique ID, and starts FullscreenVideoActivity with that ID in the intent.
 * receiveAfterPush hands the presentation back by ID, continueTransitionIn binds the activity's
 * layout to the sinks, and finishTransitionIn swaps surfaces and ends the transition. When
 * leaving, surfaces are swapped back, the activity is finished and the transition ended. Sensed
 * orientation and the ad flag together decide the player control options.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * FullscreenPresentation shows video in a separate fullscreen activity.
 */
public class FullscreenPresentation extends InlineVideoPresentation {

    private boolean mIsContentAnAd = false;
    private boolean mShouldShowSystemUI = false;
    private boolean mLandscapeOnly = false;
    private boolean mPopOnPortrait = false;
    private boolean mShouldFinishActivityOnContentComplete = true;
    private boolean mNoZoomOutOnLandscape = false;
    /**
     * -1 means no orientation has been sensed yet, and updateControlOptions does nothing until
     * onSensedOrientation replaces it.
     */
    private int mLastSensedOrientation = -1;
    private int mStartingOrientation = -1;

    private Activity mFromActivity;
    private FullscreenVideoActivity mActivity;
    private VideoPresentation.TransitionController mTransitioner;

    /**
     * Filled in performTransition and emptied by receiveAfterPush, so each launched ID can be
     * claimed only once.
     */
    private static Map<Long, FullscreenPresentation> sLaunchedPresentations = new HashMap<Long, FullscreenPresentation>();

    /**
     * Create a new Fullscreen presentation using the specified
     * activity as the parent activity.
     * @param parentActivity activity that launches the fullscreen activity
     */
    public FullscreenPresentation(Activity parentActivity, String experienceName) {
        super(parentActivity, experienceName);
        setExperienceMode("fullscreen");
        // Keeping the parent activity lets performTransition start the fullscreen activity from
        // it.
        mFromActivity = parentActivity;
        init(parentActivity);
    }

    /**
     * Create a FullscreenPresentation
     * @param context context from which this was created
     */
    public FullscreenPresentation(Context context, String experienceName) {
        super(context, experienceName);
        setExperienceMode("fullscreen");
        // With no activity, performTransition will not launch anything until setFromActivity
        // supplies one.
        mFromActivity = null;
        init(context);
    }

    private void init(Context context) {
        setupDefaultOverlays();
        // getContext prefers the fullscreen activity once continueTransitionIn has bound it and
        // falls back to the construction context. A zoom-out request closes that activity.
        setPresentationControlListener(new PresentationControlListener.ContextBase(context) {
            @Override
            public Context getContext() {
                return mActivity != null ? mActivity : super.getContext();
            }

            @Override
            public void onZoomOutRequested() {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }

        });
    }

    @Override
    public YVideoPlayer.WindowState getWindowState() {
        return YVideoPlayer.WindowState.FULLSCREEN;
    }

    public boolean getLandscapeOnly() {
        return mLandscapeOnly;
    }

    public void setLandscapeOnly(boolean landscapeOnly) {
        mLandscapeOnly = landscapeOnly;
    }

    public boolean getPopOnPortrait() {
        return mPopOnPortrait;
    }

    public void setPopOnPortrait(boolean popOnPortrait) {
        mPopOnPortrait = popOnPortrait;
    }

    public int getStartingOrientation() {
        return mStartingOrientation;
    }

    public void setStartingOrientation(int startingOrientation) {
        mStartingOrientation = startingOrientation;
    }

    /**
     * Returns true if the fullscreen toggle is hidden while in landscape
     */
    public boolean getNoZoomOutOnLandscape() {
        return mNoZoomOutOnLandscape;
    }

    /**
     * Sets whether the fullscreen toggle is hidden while in landscape. false is the default setting.
     * @param available true to hide the toggle in landscape
     */
    public void setNoZoomOutOnLandscape(boolean available) {
        // Options are rebuilt only on a real change, and even then only after an orientation has
        // been sensed.
        if (mNoZoomOutOnLandscape != available) {
            mNoZoomOutOnLandscape = available;
            updateControlOptions();
        }
    }

    /**
     * Marks the content as an ad, which disables seeking
     * @param isAnAd true if the content is an ad
     */
    public void setIsContentanAd(boolean isAnAd) {
        // This does not refresh the options itself. It takes effect at the next orientation sense
        // or in continueTransitionIn.
        mIsContentAnAd = isAnAd;
    }

    public boolean isContentanAd() {
        return mIsContentAnAd;
    }

    public void updateControls() {
        // play state 1: content is playing
        if (mMainSink.isConnected() && (mMainSink.getPlayState() == 1)) {
            super.hideControls();
        } else {
            super.showControls();
        }
    }

    private void updateControlOptions() {
        if (mLastSensedOrientation != -1) {
            // A fresh builder is used each time, so settings from earlier calls do not carry over.
            // For example, in portrait the toggle visibility is left at the builder's default,
            // while in landscape with mNoZoomOutOnLandscape true the toggle is hidden.
            YVideoPlayerControlOptions.Builder builder = YVideoPlayerControlOptions.builder();
            if (mLastSensedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || mLastSensedOrientation == 8 /* reversed landscape */) {
                builder.withFullScreenToggleVisible(!mNoZoomOutOnLandscape);
            }
            if (mIsContentAnAd) {
                builder.withSeekingEnabled(false);
            }
            setPlayerControlOptions(builder.build());
        }
    }

    /**
     * Applies the given insets to the chrome of both the main and the ad sink
     */
    public void setControlInsets(Rect insets) {
        mMainSink.getView().setChromeInsets(insets);
        mAdSink.getView().setChromeInsets(insets);
    }

    public int getLastSensedOrientation() {
        return mLastSensedOrientation;
    }

    public void onSensedOrientation(int orientation) {
        mLastSensedOrientation = orientation;
        updateControlOptions();
    }

    public static boolean isRotationEnabled(Context context){
        try {
            // Only an auto-rotate value of exactly 1 counts as enabled, and a missing setting is
            // treated as off.
            return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
    }

    public static int pickBestLandscapeOrientationForAngle(int angle) {
        // For angle 80, |80-90|=10 is less than |80-270|=190, giving reverse landscape. Angle 250
        // gives 160 against 20, giving landscape. Unknown (-1) and the tie at 180 also fall
        // through to landscape.
        if (angle != -1 && Math.abs(angle - 90) < Math.abs(angle - 270)) {
            // angle is closer to 90 than to 270
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    @Override
    public void performTransition(final VideoPresentation.TransitionController transitioner) {
        // Started in both directions. On entry the transition stays open until finishTransitionIn
        // ends it.
        transitioner.start();

        if (getTransitionDirection() == 1) {
            mTransitioner = transitioner;
            if (mFromActivity != null) {
                // The intent carries the ID for receiveAfterPush, the experience name and the
                // system UI flag.
                Intent startIntent = new Intent(mFromActivity.getApplicationContext(), FullscreenVideoActivity.class);
                long id = getPlayer().getUniqueID();
                sLaunchedPresentations.put(id, this);
                startIntent.putExtra("yahoo.video_player_id", id);
                startIntent.putExtra("yahoo.video_player_expn", getExperienceName());
                startIntent.putExtra("yahoo.system_ui_visible", shouldShowSystemUI());
                mFromActivity.startActivity(startIntent);
            }
        } else {
            /* present our content view to the inline */
            transitioner.swapSurfaces();

            /* close fullscreen view to reveal inline view */
            if (mActivity != null) {
                // Surfaces are swapped before finishing, so the inline view already has the
                // content when the fullscreen view closes.
                mActivity.finish();
            }

            transitioner.end();
        }
    }

    static FullscreenPresentation receiveAfterPush(long id) {
        // Removing rather than reading means a second lookup for the same ID returns null.
        return sLaunchedPresentations.remove(id);
    }

    @Override
    protected void onContentStateChanged(int state, int reason) {
        // The superclass handles the state first. Completion closes the activity only if that
        // behaviour is enabled and an activity is bound.
        super.onContentStateChanged(state, reason);
        // state 4: content playback complete
        if (state == 4
            && mShouldFinishActivityOnContentComplete
            && mActivity != null) {
            mActivity.finish();
        }
    }

    /* called by the fullscreen video activity with its layout */
    public void continueTransitionIn(FullscreenVideoActivity activity, FrameLayout inflatedView) {
        // Binding happens only while an entry transition is pending. Without a transitioner, the
        // activity and its layout are not attached.
        if (mTransitioner != null) {
            mActivity = activity;
            addPresentationListener(new PresentationListener.ActivityBase(mActivity));
            initSinks(inflatedView);
            mAdSink.getView().setChromeToggleOnTouch(false);
            mMainSink.getView().setChromeToggleOnTouch(false);
            setImageScaleType(4);
        }
        // Seeking is disabled on the main sink straight away, without waiting for an orientation
        // to be sensed.
        if (mIsContentAnAd) {
            YVideoPlayerControlOptions.Builder builder = YVideoPlayerControlOptions.builder();
            builder.withSeekingEnabled(false);
            YVideoPlayerControlOptions options = builder.build();
            mMainSink.setPlayerControlOptions(options);
        }
    }

    /**
     * Swaps the surfaces and ends the transition into fullscreen
     */
    public void finishTransitionIn() {
        // Needs a pending transitioner from performTransition or setTransitioner. Clearing it
        // afterwards means a second call finds null.
        mTransitioner.swapSurfaces();
        mTransitioner.end();
        mTransitioner = null;
    }

    protected View getContentView(FrameLayout inflated, int surfaceFormat){
        // Always returns null here.
        return null;
    }

    public boolean shouldShowSystemUI() {
        return mShouldShowSystemUI;
    }

    public void setShouldShowSystemUI(boolean showSystemUI) {
        mShouldShowSystemUI = showSystemUI;
    }

    public VideoPresentation.TransitionController getTransitioner() {
        return mTransitioner;
    }

    /**
     * Lets a caller hand a controller over directly, which continueTransitionIn and
     * finishTransitionIn then rely on.
     */
    public void setTransitioner(VideoPresentation.TransitionController transitioner) {
        mTransitioner = transitioner;
    }

    public void setActivity(FullscreenVideoActivity activity) {
        mActivity = activity;
    }
    public void setFromActivity(Activity fromActivity) {
        // Allows a context-built presentation to launch fullscreen on its next entry transition.
        mFromActivity = fromActivity;
    }

    public boolean shouldFinishActivityOnContentComplete() {
        return mShouldFinishActivityOnContentComplete;
    }

    public void setShouldFinishActivityOnContentComplete(boolean shouldFinishActivityOnContentComplete) {
        // Read in onContentStateChanged when playback reaches state 4.
        mShouldFinishActivityOnContentComplete = shouldFinishActivityOnContentComplete;
    }
}
