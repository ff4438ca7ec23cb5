/*
 * Hosts a full-screen lightbox of videos, wired by a Dagger component and driven by
 * LightboxPresenter and AutoPlayManager. Callers build a launch Intent with a getIntent overload.
 * The overload taking a VideoPresentation also records it in the static VIDEO_MAP under its video
 * id, so the new activity's injection can pick up the live presentation. onCreate reads the
 * extras, injects, then sets up the presenter, the orientation sensor and system-bar handling,
 * while onPause and onDestroy release and empty VIDEO_MAP when the activity finishes. In
 * landscape, a touch or reappearing system bars restart a timer that hides the bars and controls
 * again.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;

import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.component.DaggerLightboxComponent;
import com.yahoo.mobile.client.android.yvideosdk.component.LightboxActivityScope;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.modules.LightboxModule;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkHelper;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.util.ActivityUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * A default {@link android.app.Activity} for full screening a video.
 *
 * <p>Once a video is in the full screen mode, the system bars are hidden and in landscape mode
 * the control bar on the video player is hidden automatically.
 */
@LightboxActivityScope
public class LightboxActivity extends FragmentActivity {

    /**
     * Values for EXTRA_LIGHTBOX_VIDEOS; RELATED_VIDEOS is the default when the extra is absent.
     */
    public static final String RELATED_VIDEOS = "related-videos";
    public static final String CONT_PLAY = "cont-play";

    @Retention(RetentionPolicy.SOURCE)
    public @interface LightboxVideosMode {}

    public static final String EXTRA_VIDEO_ID = "yahoo.video_id";
    public static final String EXTRA_AUTOPLAY_PREFERENCE= "yahoo.autoplay_preference";
    public static final String EXTRA_EXPERIENCE_NAME = "yahoo.video.experience_name";
    public static final String EXTRA_LIGHTBOX_VIDEOS = "yahoo.lightbox_videos";
    /**
     * Static, so it outlives each activity instance and is shared by all of them. Entries are
     * added by getIntent and removed when a lightbox finishes.
     */
    private static final Map<String, VideoPresentation> VIDEO_MAP = new HashMap<>();

    /**
     * These collaborators are assigned by the component in injectActivity and must not be used
     * before it runs.
     */
    AutoPlayManager mAutoPlayManager;

    YVideoToolbox mSeedToolbox;

    PopOutManager mPopOutManager;

    NetworkHelper mNetworkHelper;

    LightboxPresenter mLightboxPresenter;

    LightboxVideoFactory mLightboxVideoFactory;

    private String mSeedId;
    private String mExperienceName;
    private String mLightboxVideosMode;
    private OrientationEventListener mOrientationListener;

    /**
     * Skipped once the activity is finishing, since a delayed post can arrive after finish.
     */
    private Runnable mHideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                hideSystemUi();
                mLightboxPresenter.hideControls();
            }
        }
    };

    /**
     * Creates an intent for the lightbox activity using the player in the specified tile
     * @param context Your activity
     * @param videoPresentation Your tile
     * @return An intent to launch
     */
    public static Intent getIntent(Context context, VideoPresentation videoPresentation){
        // Needs a presentation with a player and video info. A null video id makes the delegated
        // getIntent throw before anything is put into VIDEO_MAP.
        String seedId = videoPresentation.getPlayer()
            .getVideoInfo()
            .getVideoId();

        Intent intent = LightboxActivity.getIntent(context, seedId, videoPresentation.getExperienceName(), videoPresentation.isAutoPlay(), videoPresentation.getLightboxVideosMode());
        VIDEO_MAP.put(seedId, videoPresentation);
        return intent;
    }

    /**
     * Creates an intent for the lightbox activity using the specified video
     * @param context Your activity
     * @param seedId Your video
     * @return An intent to launch
     */
    public static Intent getIntent(Context context, String seedId, String experienceName, boolean autoPlay, @LightboxVideosMode String lightboxVideosMode) {
        return LightboxActivity.getIntent(context, seedId, experienceName, autoPlay).putExtra(EXTRA_LIGHTBOX_VIDEOS, lightboxVideosMode);
    }

    public static Intent getIntent(Context context, String seedId, String experienceName, boolean autoPlay) {
        if(seedId == null){
            throw new IllegalArgumentException("seedId cannot be null");
        }
        // Without the mode extra, onCreate falls back to RELATED_VIDEOS, and a null experience
        // name falls back to "lightbox".
        return new Intent(context, LightboxActivity.class)
                .putExtra(EXTRA_VIDEO_ID, seedId)
                .putExtra(EXTRA_AUTOPLAY_PREFERENCE, autoPlay)
                .putExtra(EXTRA_EXPERIENCE_NAME, experienceName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The seed id, name and mode must be read before injectActivity, because the
        // LightboxModule is built from them and from VIDEO_MAP's entry for the seed id.
        mSeedId = getIntent().getExtras().getString(EXTRA_VIDEO_ID);
        mExperienceName = getIntent().getExtras().getString(EXTRA_EXPERIENCE_NAME, String.valueOf("lightbox"));
        mLightboxVideosMode = getIntent().getExtras().getString(EXTRA_LIGHTBOX_VIDEOS, String.valueOf(RELATED_VIDEOS));
        injectActivity();

        boolean autoPlay = getIntent().getExtras().getBoolean(EXTRA_AUTOPLAY_PREFERENCE);

        mAutoPlayManager.setAutoplayNetworkPreference(2);
        mAutoPlayManager.setAutoplayEnabled(autoPlay);

        setContentView(mLightboxPresenter.getViewLayout());
        mLightboxPresenter.onCreate();

        mPopOutManager.pop();

        mOrientationListener = mLightboxVideoFactory.createOrientationEventListener(this, new LightboxVideoFactory.OrientationCallback() {
            @Override
            public void onOrientationChanged(int angle) {
                if (!isFinishing()) {
                    // Sensor angles mapped to ORIENTATION_UNKNOWN are ignored, so the last
                    // requested orientation stays in force.
                    int requestedOrientation = ActivityUtil.angleToOrientation(angle);
                    if (requestedOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                        LightboxActivity.this.setRequestedOrientation(requestedOrientation);
                    }
                }
            }
        });

        // layout in screen, inset decor, translucent status and navigation bars
        getWindow().addFlags(201392384);

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Fires when the fullscreen flag is cleared, such as when the user brings the
                // system bars back. In landscape this shows the controls and restarts the 3000 ms
                // hide timer.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && isLandscapeOrientation()) {
                    mLightboxPresenter.showControls();

                    View decorView = getWindow().getDecorView();
                    // Removing before posting keeps at most one pending hide, so the timer
                    // restarts rather than stacking.
                    decorView.removeCallbacks(mHideControlsRunnable);
                    decorView.postDelayed(mHideControlsRunnable, 3000);
                }
            }
        });
    }

    private boolean isLandscapeOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLightboxPresenter.onResume();
        mAutoPlayManager.onResume();
        mOrientationListener.enable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAutoPlayManager.onPause();
        mOrientationListener.disable();

        // When finishing, the seed presentation is taken out of VIDEO_MAP, popped and destroyed.
        // pop may return a related presentation, whose player is then paused.
        if (isFinishing()) {
            mLightboxPresenter.onDestroy();
            mAutoPlayManager.onDestroy();

            VideoPresentation presentation = VIDEO_MAP.remove(mSeedId);
            if (presentation != null) {
                VideoPresentation related = presentation.pop();
                presentation.destroy();
                if (related != null && related.getPlayer() != null) {
                    related.getPlayer().pause();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLightboxPresenter.onDestroy();
        mAutoPlayManager.onDestroy();

        // Any presentations still in the map are popped and destroyed, and then the shared map is
        // emptied so no other instance finds them.
        if (isFinishing()) {
            for (VideoPresentation vp: VIDEO_MAP.values()) {
                vp.pop();
                vp.destroy();
            }

            VIDEO_MAP.clear();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The presenter adjusts its list before the system bars and controls are switched for the
        // new orientation.
        mLightboxPresenter.onConfigurationChanged(newConfig);

        if (isLandscapeOrientation()) {
            hideSystemUi();
            mLightboxPresenter.hideControls();
        } else {
            // In portrait the pending hide is cancelled, so bars and controls are not hidden after
            // rotating back.
            getWindow().getDecorView().removeCallbacks(mHideControlsRunnable);
            showSystemUi();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // In landscape, every touch pushes the hide back by another 3 seconds, and the event is
        // still passed on normally.
        if (isLandscapeOrientation()) {
            View decorView = getWindow().getDecorView();
            decorView.removeCallbacks(mHideControlsRunnable);
            decorView.postDelayed(mHideControlsRunnable, 3000);
        }

        return super.dispatchTouchEvent(event);
    }

    @SuppressWarnings("deprecation")
    private void showSystemUi() {
        // Keeps the layout flags so content still lays out under the bars, but drops the hide
        // flags so the bars show.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @SuppressWarnings("deprecation")
    private void hideSystemUi() {
        // Adds HIDE_NAVIGATION and FULLSCREEN to the layout flags, hiding both bars without
        // resizing the content.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void playNextVideo(String currentVideoId) {
        mLightboxPresenter.playNextVideo(currentVideoId);
    }

    protected void injectActivity() {
        // Builds a new component per activity on top of the SDK-wide component.
        // VIDEO_MAP.get(mSeedId) is null when the intent was built from a bare video id.
        DaggerLightboxComponent.builder()
                .yVideoSdkComponent(YVideoSdk.getInstance().component())
                .lightboxModule(new LightboxModule(this, mSeedId, VIDEO_MAP.get(mSeedId), mExperienceName, mLightboxVideosMode))
                .build()
                .inject(this);
    }
}
