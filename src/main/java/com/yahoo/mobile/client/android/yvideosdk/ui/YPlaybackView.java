/*
 * Declares the surface a video playback view offers to its controller. It covers state setters for
 * loading, buffering, seeking, play, pause, completion and window mode, click hooks for the
 * fullscreen and closed-caption toggles, chrome visibility and insets, and progress and
 * time-remaining updates. YPlaybackViewController drives it mostly one way: it pushes state in,
 * and it reads back the toggle and time views to set their accessibility descriptions.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;

public interface YPlaybackView {
    /**
     * The view reports chrome toggles through this callback, and the controller's implementation
     * forwards each toggle to its instrumentation listener if one is set.
     */
    public interface ChromeToggleClickListener {
        void onChromeToggled(boolean isChromeOn);
    }

    /* view state */
    void setLoading(boolean isLoading);

    void setBuffering(boolean isBuffering);

    void setSeeking(boolean isSeeking);

    void setPlaying();

    void setPaused();

    void setCompleted();

    void setWindowState(YVideoPlayer.WindowState windowState);

    void setIsVideoLive(boolean isVideoLive);

    void setPlaceholderImage(Bitmap bitmap);

    /**
     * The controller passes 1 when captions are enabled, 0 when they are available but disabled,
     * and -1 when the content has none or the system lacks caption support.
     */
    void setClosedCaptionState(int closedCaptionState);

    /* view events */
    void setFullScreenToggleClickListener(View.OnClickListener listener);

    void setClosedCaptionsToggleClickListener(View.OnClickListener listener);

    /* chrome */
    void setChromeListener(ChromeContainer.Listener listener);

    void setChromeToggleOnTouch(boolean isToggleOnTouch);

    void setChromeToggleClickListener(ChromeToggleClickListener listener);

    void enableChrome();

    void disableChrome();

    void showChrome();

    void hideChrome();

    void flashChrome();

    boolean isChromeVisible();

    void showChromeBackground(boolean shouldShow);

    void setTimeRemaining(String timeRemainingString);

    /**
     * The controller treats a null return as no time-remaining view, and then skips both the text
     * and its accessibility description.
     */
    View getTimeRemaining();

    Context getContext();

    /*
        Return a ViewGroup that can accept addition of views by the PlaybackViewController
     */
    ViewGroup getAsViewGroup();

    /*
    Returns the insets applied to the chrome.
 */
    Rect getChromeInsets();

    void setChromeInsets(Rect chromeInsets);

    void setPlayerControlOptions(YVideoPlayerControlOptions options);/** sets the new control options */

    void setFullScreenPlayerControlOptions(YVideoPlayerControlOptions options);/** sets the full screen control options */

    YVideoPlayerControlOptions getControlOptionsForWindowState();/** gets the control options for the current window state */

    void setProgressMax(int progressMax);

    void setProgress(int progress);

    void addViewUnderControls(View view);

    void invalidateControlViews();

    /**
     * The controller passes the returned view to accessibility helpers whenever the window state
     * changes to fullscreen or windowed.
     */
    View getFullScreenToggle();

    View getClosedCaptionsToggle();
}
