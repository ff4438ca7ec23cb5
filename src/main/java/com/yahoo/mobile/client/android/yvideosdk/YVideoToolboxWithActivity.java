package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackEventListener;
import com.yahoo.mobile.client.android.yvideosdk.util.EnhancedWindowCallback;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.ref.WeakReference;

/**
 * A version of the {@link VideoController}, i.e. Toolbox,
 * which attaches itself to an Activity for Lifecycle (and other)
 * callbacks and does not need explicit destruction.
 *
 * Should only be used when a reference to {@link Activity} exists at the callsite.
 */
public class YVideoToolboxWithActivity extends YVideoToolbox {
    private static final String TAG = YVideoToolboxWithActivity.class.getSimpleName();

    private boolean clearKeepScreenOnAfterVideo;

    /**
     * A weak reference, so the toolbox does not keep a finished activity alive. getActivity then
     * returns null.
     */
    private WeakReference<Activity> mActivityRef;
    private EnhancedWindowCallback enhancedWindowCallback;

    public static YVideoToolboxWithActivity newInstance(Context applicationContext) {
        return new YVideoToolboxWithActivity(applicationContext);
    }

    /**
     * These overrides only call the base. The listener is registered in initializeWithActivity.
     */
    YPlaybackEventListener mPlaybackEventListener = new YPlaybackEventListener.Base() {
        @Override
        public void onPlaying() {
            super.onPlaying();
        }

        @Override
        public void onFirstFrame() {
            super.onFirstFrame();
        }

        @Override
        public void onPlayComplete() {
            super.onPlayComplete();
        }

        @Override
        public void onPlaybackNonFatalErrorEncountered() {
            super.onPlaybackNonFatalErrorEncountered();
        }

        @Override
        public void onPlaybackFatalErrorEncountered() {
            super.onPlaybackFatalErrorEncountered();
        }
    };

    YVideoToolboxWithActivity(Context applicationContext) {
        super(applicationContext);
    }

    public void initializeWithActivity(Activity activity) {
        // The activity is stored before initialize, the listener registration and the
        // window-callback hook, so getActivity returns it during all three.
        mActivityRef = new WeakReference<>(activity);
        super.initialize();

        getPlaybackEventListener().registerListener(mPlaybackEventListener);

        registerEnhancedWindowCallback(activity);
    }

    @Override
    public Activity getActivity() {
        return mActivityRef == null ? null : mActivityRef.get();
    }

    private void toggleKeepScreenOn(boolean enable) {
        Activity activity = getActivity();
        if (activity != null) {
            // toggle keep screen on for the owning activity
            YVideoScreenOnManager.getInstance().toggleKeepScreenOn(activity, enable);
        }
    }

    public boolean ownedByActivity(Activity activity) {
        // Identity comparison. It is false for null and after the activity has been collected.
        return activity != null && getActivity() == activity;
    }

    @Override
    protected void cleanupDispose() {
        // Base cleanup runs first, then keep-screen-on is cleared and this toolbox leaves the
        // shared window callback.
        super.cleanupDispose();
        // toggling off keep screen on
        toggleKeepScreenOn(false);

        removeToolboxFromEnhancedWindowCallback();
    }

    private void registerEnhancedWindowCallback(Activity activity) {
        // add callbacks to existing window
        // don't take them back; we'll generate the enhanced callback once
        if (enhancedWindowCallback == null) {
            // Only one EnhancedWindowCallback is installed per window. Later toolboxes join it
            // rather than wrapping it again. If the window has no callback, nothing is installed
            // and the field stays null, so onActivityStarted can try again.
            Window.Callback oldWindowCallback = activity.getWindow()
                    .getCallback();

            if (oldWindowCallback != null) {
                // an enhanced callback is already installed; join it
                if (oldWindowCallback instanceof EnhancedWindowCallback) {
                    enhancedWindowCallback = (EnhancedWindowCallback) oldWindowCallback;
                    enhancedWindowCallback.addToolbox(this);
                } else {
                    enhancedWindowCallback = new EnhancedWindowCallback(activity.getWindow()
                            .getCallback(),
                            this, activity);

                    activity.getWindow()
                            .setCallback(enhancedWindowCallback);
                }
            }
        }
    }

    private void removeToolboxFromEnhancedWindowCallback() {
        if (enhancedWindowCallback != null) {
            enhancedWindowCallback.removeToolbox(this);
            enhancedWindowCallback = null;
        }
    }

    /**
     * When the activity is started, add an enhanced window callback to the window
     * so we can receive event callbacks from the old callback
     */
    public void onActivityStarted(Activity activity) {
        // don't allow resurrection after destroy
        if (!isDestroyed()) {
            registerEnhancedWindowCallback(activity);
        }
    }

    public void onActivityResumed(Activity activity) {
        // Playback is re-activated only while the toolbox is not destroyed.
        Log.d(TAG, "onActivityResumed - toolbox: " + this.hashCode());
        if (!isDestroyed()) {
            setIsActive(true);
        }
    }

    public void onActivityPaused(Activity activity) {
        // don't allow resurrection after destroy
        Log.d(TAG, "onActivityPaused - toolbox: " + this.hashCode());
        if (!isDestroyed()) {
            setIsActive(false);
        }
    }

    public void onActivityStopped(Activity activity) {
        // don't allow resurrection after destroy
        Log.d(TAG, "onActivityStopped - toolbox: " + this.hashCode());
        if (!isDestroyed()) {
            removeToolboxFromEnhancedWindowCallback();
        }
    }

    public void onActivityDestroyed(Activity activity) {
        // don't allow resurrection after destroy
        if (!isDestroyed()) {
            destroy();
        }
    }

    private boolean activityOrFullScreenDialogFragmentHasWindowFocus() {
        // Fullscreen counts as focused even when the activity has lost window focus.
        return ((getActivity() != null && getActivity().hasWindowFocus())
                || getPresentation().getWindowState() == YVideoPlayer.WindowState.FULLSCREEN);
    }

    /**
     * Sets whether the Activity is active or not, which determines
     * whether playback can occur or not
     *
     * @param focused True if the Activity has focus, False otherwise.
     */
    public void onActivityWindowFocusChanged(Activity activity, boolean focused) {
        // only concerned with own activity
        if (ownedByActivity(activity)) {
            // Focus is recomputed rather than taken from the focused argument, so fullscreen
            // presentation stays active.
            setIsActive(activityOrFullScreenDialogFragmentHasWindowFocus());
        }
    }
}
