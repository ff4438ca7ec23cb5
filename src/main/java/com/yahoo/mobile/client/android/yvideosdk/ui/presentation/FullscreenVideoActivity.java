/*
 * Shows a fullscreen video presentation in its own activity. The presentation is either received
 * by player id after an earlier push, or rebuilt from a saved video state taken from the instance
 * bundle or the intent. onCreate gets or builds the presentation and fixes the starting
 * orientation. It then wraps the content in a FrameLayout that passes touches and window insets to
 * the presentation, starts playback and hides the system bars. The player state is captured into
 * mStateAtOnPause in onPause or when the content sink is about to lose its surface, and onResume
 * reapplies it and clears it. Sensor orientation changes arrive only between onResume and onPause,
 * and they drive rotation, swapping of the content view and closing on portrait.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.ui.player.PlaybackSurface;
import com.yahoo.mobile.client.android.yvideosdk.util.ActivityUtil;

/**
 * An Activity that hosts a {@link FullscreenPresentation}, showing a fullscreen video
 * launched from within an {@link android.app.Activity}.
 */
public class FullscreenVideoActivity extends FragmentActivity {

    /**
     * Specify the video player states by this bundle key.
     */
    public static final String EXTRA_VIDEO_STATE = "yahoo.video_player_state";

    /**
     * Specify the experience name of the player by this bundle key.
     */
    public static final String EXTRA_VIDEO_PLAYER_EXPN = "yahoo.video_player_expn";

    /**
     * Specify the video player id for this activity by this bundle key.
     */
    public static final String EXTRA_VIDEO_PLAYER_ID = "yahoo.video_player_id";

    /**
     * If true, the system UI stays visible.
     */
    public static final String EXTRA_SYSTEM_UI_VISIBLE = "yahoo.system_ui_visible";

    /**
     * If true, the fullscreen player is closed when the device turns to portrait.
     */
    public static final String EXTRA_POP_ON_PORTRAIT = "yahoo.fs.pop_on_portrait";

    /**
     * Bundle key for the presentation's no-zoom-out-on-landscape setting.
     */
    public static final String EXTRA_NO_ZOOM_IN_LANDSCAPE = "yahoo.fs.no_zoom_on_portrait";

    /**
     * If true, will force fullscreen player to only display in landscape.
     */
    public static final String EXTRA_LANDSCAPE_ONLY = "yahoo.fs.landscape_only";

    /**
     * Created in setupOrientation but left disabled there; onResume enables it and onPause
     * disables it.
     */
    private OrientationEventListener mOrientationListener;
    /**
     * Copied from FullscreenPresentation.isRotationEnabled in setupOrientation; when false, sensed
     * angles never rebuild the content view or change the requested orientation.
     */
    private boolean mRotationEnabled = false;

    /**
     * Set from the saved state only when a new presentation is built, so a received presentation
     * keeps the default and starts playing in onCreate.
     */
    private boolean mStartPlaying = true;
    /**
     * Set last in onCreate so the first window focus finishes the transition exactly once.
     */
    private boolean mFinishTransitionOnFocus = false;
    /**
     * Filled in onPause only when still null, so a capture made earlier by SurfaceLossListener is
     * kept rather than overwritten.
     */
    private YVideoState mStateAtOnPause = null;
    private FrameLayout mContainer;
    WindowManager.LayoutParams layoutParams;
    /**
     * Stays -1 until setupOrientation stores the starting orientation; afterwards it is the
     * orientation the content view was last built for.
     */
    private int currActivityOrientation = -1;

    private FullscreenPresentation mPresentation;

    /**
     * Posted 3000 ms after each touch or each return of the system bars; the isFinishing and null
     * checks keep it from acting on a closing activity.
     */
    private Runnable mHideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing() && mPresentation != null) {
                hideSystemUI();
            }
        }
    };

    private SurfaceLossListener mSurfaceLossListener = new SurfaceLossListener();

    /**
     * A missing extra reads as false, so the system bars are hidden unless the caller asks to keep
     * them.
     */
    boolean shouldHideSystemUI() {
        return !getIntent().getExtras().getBoolean(EXTRA_SYSTEM_UI_VISIBLE, false);
    }

    /**
     * KitKat and later also make the status and navigation bars translucent; older versions only
     * lay out in screen and inset the decor.
     */
    private int layoutFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                        | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN :
                WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        YVideoSdk.getInstance().getPopOutManager().pop();

        // Lay out the window over the system bars.
        getWindow().addFlags(layoutFlags());

        boolean didCreatePresentation = false;
        // Defaults to -1 when the intent has no id extra.
        final long playerId = getIntent().getExtras().getLong(EXTRA_VIDEO_PLAYER_ID, -1);
        final String experienceName = getIntent().getExtras().getString(EXTRA_VIDEO_PLAYER_EXPN);

        mPresentation = FullscreenPresentation.receiveAfterPush(playerId);

        // Instance state wins over the intent extra, so a recreated activity resumes from the
        // latest saved state instead of the launch state.
        YVideoState state = YVideoState.fromBundle(savedInstanceState);
        if (state == null) {
            state = YVideoState.fromBundle(getIntent().getBundleExtra(EXTRA_VIDEO_STATE));
        }

        if (mPresentation == null) {
            // With neither a presentation nor a state there is nothing to show, so the activity
            // closes at once.
            if (state == null) {
                finish();
                return;
            }

            // On first launch the options are read from the intent extras; after recreation they
            // come from the bundle written by onSaveInstanceState.
            if (savedInstanceState == null) {
                savedInstanceState = getIntent().getExtras();
            }

            mStartPlaying = state.getIsContentPlaying();
            mPresentation = new FullscreenPresentation((Context) this, experienceName);

            // Read as Boolean objects so a missing key gives null and leaves the presentation's
            // own default in place.
            final Boolean landscapeOnly = (Boolean) savedInstanceState.get(EXTRA_LANDSCAPE_ONLY);
            final Boolean popOnPortrait = (Boolean) savedInstanceState.get(EXTRA_POP_ON_PORTRAIT);
            final Boolean noZoomOnPortrait = (Boolean) savedInstanceState.get(EXTRA_NO_ZOOM_IN_LANDSCAPE);

            if (landscapeOnly != null) {
                mPresentation.setLandscapeOnly(landscapeOnly);
            }
            if (popOnPortrait != null) {
                mPresentation.setPopOnPortrait(popOnPortrait);
            }
            if (noZoomOnPortrait != null) {
                mPresentation.setNoZoomOutOnLandscape(noZoomOnPortrait);
            }

            YVideoToolbox toolbox = YVideoToolbox.newInstance(getApplicationContext());
            toolbox.initialize();
            toolbox.applySavedState(state, false, true);

            mPresentation.present(toolbox);
            didCreatePresentation = true;
        }

        // Must run before refreshContentView below, which reads the currActivityOrientation set
        // here.
        setupOrientation();

        // Create a container, so we can manipulate window insets
        mContainer = new FrameLayout(this) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // Each touch refreshes the controls and restarts the 3000 ms hide timer; removing
                // the pending callback first keeps only one scheduled.
                View decorView = FullscreenVideoActivity.this.getWindow().getDecorView();

                Log.d("RESET", "RESETTING CHROME TOUCH");
                mPresentation.updateControls();
                decorView.removeCallbacks(mHideControlsRunnable);
                decorView.postDelayed(mHideControlsRunnable, 3000);

                return super.dispatchTouchEvent(ev);
            }


            @Override
            protected boolean fitSystemWindows(Rect insets) {
                // The insets go to the controls instead of padding the container; returning true
                // consumes them.
                mPresentation.setControlInsets(insets);
                return true;
            }
        };

        mContainer.setBackgroundColor(Color.BLACK);
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        layoutParams.flags |= layoutFlags();

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // A cleared FULLSCREEN flag means the bars came back, so the controls are shown
                // and hiding is rescheduled; otherwise the controls are hidden with the bars.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    mPresentation.updateControls();
                    View decorView = FullscreenVideoActivity.this.getWindow().getDecorView();
                    decorView.removeCallbacks(mHideControlsRunnable);
                    decorView.postDelayed(mHideControlsRunnable, 3000);

                } else {
                    mPresentation.hideControls();
                }
            }
        });

        mPresentation.setIsActive(true);
        // The transition started here is completed in onWindowFocusChanged once the window first
        // gains focus.
        mPresentation.continueTransitionIn(this, mContainer);

        // A received presentation still needs the saved state; a newly created one already has it.
        if (!didCreatePresentation && state != null) {
            mPresentation.getPlayer().applySavedState(state, true, true);
        }

        if (mStartPlaying) {
            mPresentation.getPlayer().play();
        }

        // Uses the starting orientation stored by setupOrientation; running the runnable directly
        // hides the bars now instead of after the delay.
        refreshContentView(currActivityOrientation);
        mHideControlsRunnable.run();

        mFinishTransitionOnFocus = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus && mFinishTransitionOnFocus) {
            if (mPresentation != null) {
                mPresentation.finishTransitionIn();
            }
            mFinishTransitionOnFocus = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                hideSystemUI();
                return false; // Continue the action.
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written only while presenting; onCreate reads these three keys back as Boolean objects.
        if (mPresentation.isPresenting()) {
            // When nothing was captured, no state is written and a recreated onCreate falls back
            // to the state in the intent.
            if (mStateAtOnPause != null) {
                mStateAtOnPause.toBundle(outState, false);
            }
            outState.putBoolean(EXTRA_LANDSCAPE_ONLY, mPresentation.getLandscapeOnly());
            outState.putBoolean(EXTRA_POP_ON_PORTRAIT, mPresentation.getPopOnPortrait());
            outState.putBoolean(EXTRA_NO_ZOOM_IN_LANDSCAPE, mPresentation.getNoZoomOutOnLandscape());
        }
    }

    private void hideSystemUI() {
        if (shouldHideSystemUI()) {
            // Hides both bars, while the layout flags keep the content laid out as if the bars
            // were present, so it does not jump when they reappear.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }

    public void setupOrientation() {
        mRotationEnabled = FullscreenPresentation.isRotationEnabled(this);

        int orientation = mPresentation.getStartingOrientation();
        // Stored before the landscape override below, so onCreate builds the first content view
        // for the unforced value.
        currActivityOrientation = orientation;

        // Landscape-only replaces only an unspecified start; API 18 and later use USER_LANDSCAPE,
        // older versions the fixed LANDSCAPE.
        if (mPresentation.getLandscapeOnly() && orientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            if (Build.VERSION.SDK_INT >= 18) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }

        setRequestedOrientation(orientation);

        mOrientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                FullscreenVideoActivity.this.onOrientationChanged(orientation);
            }
        };
    }

    public void onOrientationChanged(int currAngle) {
        // Sensor events can still arrive after finish() and before onPause disables the listener.
        if (isFinishing()) {
            return;
        }

        final int newOrientation = ActivityUtil.angleToOrientation(currAngle);
        // Angles that map to no orientation are ignored entirely.
        if (newOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            return;
        }

        // Only PORTRAIT closes the player; REVERSE_PORTRAIT falls through to the rotation handling
        // below.
        if (mPresentation.getPopOnPortrait() && newOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            finish();
            return;
        }

        // The content view is rebuilt only on a real change while rotation is enabled; otherwise
        // currActivityOrientation keeps its old value.
        if (currActivityOrientation != newOrientation && mRotationEnabled) {
            refreshContentView(newOrientation);
            currActivityOrientation = newOrientation;
        }

        // The presentation hears every sensed orientation, even when rotation is disabled.
        mPresentation.onSensedOrientation(newOrientation);

        if (mRotationEnabled) {
            // With landscape-only set, both portrait orientations are never requested; for
            // example, sensed PORTRAIT is skipped, while REVERSE_LANDSCAPE is requested.
            if (!mPresentation.getLandscapeOnly() || (newOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    && newOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)) {
                setRequestedOrientation(newOrientation);
            }
        }
    }

    /**
     * Sets the presentation's content view for the given orientation, or the container if it has none.
     * @param orientation - orientation desired.
     */
    void refreshContentView(int orientation) {
        // A null content view means the presentation supplies none for this orientation, so the
        // bare container is shown.
        final View contentView = mPresentation.getContentView(mContainer, orientation);
        if (contentView != null) {
            setContentView(contentView, layoutParams);
        } else {
            setContentView(mContainer, layoutParams);
        }
    }


    /**
     * Stops orientation updates and, unless finishing, keeps the player state for {@link #onResume}.
     */
    @Override
    protected void onPause() {

        // Disabled first so no orientation callback runs while the presentation is being
        // deactivated.
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }

        if (mPresentation != null) {
            mPresentation.getMainContentSink().unregisterListener(mSurfaceLossListener);

            // When finishing, the presentation is popped and no state is kept; otherwise the state
            // is captured once and the presentation is marked inactive.
            if (isFinishing()) {
                mPresentation.pop();
            } else {
                if (mPresentation.isPresenting() && mStateAtOnPause == null) {
                    mStateAtOnPause = mPresentation.getPlayer().captureVideoState();
                }
                mPresentation.setIsActive(false);
            }
        }

        // The superclass is called after the presentation work here, unlike onResume, which calls
        // it first.
        super.onPause();
    }

    /**
     * Returns the activity to its active state and restores the player state kept in {@link #onPause}.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mPresentation != null) {
            mPresentation.setIsActive(true);

            // Apply the saved state to the player before registering for surface events.
            if (mPresentation.isPresenting() && mStateAtOnPause != null) {
                mPresentation.getPlayer().applySavedState(mStateAtOnPause, true, true);
            }

            mPresentation.getMainContentSink().registerListener(mSurfaceLossListener);
        }

        if (mOrientationListener != null) {
            mOrientationListener.enable();
        }
        // Cleared so the next pause or surface loss captures a fresh state.
        mStateAtOnPause = null;
    }

    @Override
    public void onBackPressed() {
        if (mPresentation != null) {
            // Set before super.onBackPressed so the presentation knows the coming pop came from
            // the back button.
            mPresentation.setPoppingByBackButton(true);
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Captures the player state before the main content sink loses its surface, and onResume then
     * restores that capture because onPause does not overwrite a non-null state.
     */
    class SurfaceLossListener extends VideoSink.Listener.Base {
        @Override
        public void onWillLoseSurface(VideoSink sink, PlaybackSurface oldSurface) {
            if (mPresentation.isPresenting()) {
                mStateAtOnPause = mPresentation.getPlayer().captureVideoState();
            }
        }
    }
}
