/*
 * Binds a YVideoView to the shared playback controller logic: it installs default control options
 * and its own seek bar and play/pause listeners, mirrors play time into the seek bar, and keeps
 * accessibility descriptions current. mIsSeekBarBeingTouched, set while the user scrubs, gates the
 * updates: progress, time remaining and play/pause state are left alone during a scrub so the
 * thumb follows the finger. Ad breaks from the toolbox reach the seek bar through a listener
 * registered only between startListeningToAdEvent and stopListeningToAdEvent.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.SeekBar;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager;
import com.yahoo.mobile.client.android.yvideosdk.callback.YAdEventListener;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility.YAccessibilityUtil;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility.YAccessibilityUtilImpl;
import com.yahoo.mobile.client.android.yvideosdk.util.YTimeTextFormatter;
import com.yahoo.mobile.client.share.util.UiThreadUtils;

/**
 * Class representing controller which controls the view of video
 */
public class YVideoViewController extends YPlaybackViewController<YVideoView> {

    private boolean mIsSeekBarBeingTouched;

    /**
     * Single instance, so the same object is registered and later unregistered.
     */
    private final YAdEventListener mAdEventListener = new AdEventListener();

    public YVideoViewController(YVideoView view) {
        // No toolbox here, so the ad listener start and stop methods do nothing.
        this(null, view);
    }

    public YVideoViewController(YVideoToolbox videoToolbox, YVideoView view) {
        this(videoToolbox, view, new YAccessibilityUtilImpl());
    }

    YVideoViewController(YVideoToolbox videoToolbox, YVideoView view, YAccessibilityUtil accessibilityUtil) {
        super(videoToolbox, view, accessibilityUtil);
        // Default builder options for both window modes, so the view has non-null options from the
        // start.
        view.setPlayerControlOptions(YVideoPlayerControlOptions.builder().build());
        view.setFullScreenPlayerControlOptions(YVideoPlayerControlOptions.builder().build());

        view.setOnSeekBarChangeListener(new SeekBarChangeListener());
        view.setPlayPauseButtonClickListener(new PlayPauseButtonClickListener());
        // State 1 gives the play-offering button with its play description.
        invalidateControlViews(1);
    }

    public YAdEventListener getAdEventListener() {
        return mAdEventListener;
    }

    public boolean isSeekBarBeingTouched() {
        return mIsSeekBarBeingTouched;
    }

    @Override
    public void setPlayerControlOptions(YVideoPlayerControlOptions controlOptions) {
        getVideoView().setPlayerControlOptions(controlOptions);
    }

    @Override
    public void setFullScreenPlayerControlOptions(YVideoPlayerControlOptions controlOptions) {
        getVideoView().setFullScreenPlayerControlOptions(controlOptions);
    }

    public void setMuteUnmuteClickListener(View.OnClickListener onClickListener) {
        if (getVideoView() != null) {
            getVideoView().setMuteUnmuteButtonClickListener(onClickListener);
        }
    }

    /**
     * Request this controller start listening for video ad events.
     */
    public void startListeningToAdEvent() {
        if (getVideoToolbox() != null) {
            getVideoToolbox().registerAdEventListener(mAdEventListener);
        }
    }

    /**
     * Calling this will stop this controller from listening for video ad events.
     */
    public void stopListeningToAdEvent() {
        if (getVideoToolbox() != null) {
            getVideoToolbox().unregisterAdEventListener(mAdEventListener);
        }
    }

    public void resetView() {
        invalidateControlViews(1);
    }

    public void notifyLoadStarted() {
        getVideoView().setLoading(true);
    }

    public void notifyLoadSucceeded() {
        // Resets the bar to position 0 with getMaxSeekTime() as its maximum.
        notifyPlayTimeChanged(0, getMaxSeekTime());
    }

    @Override
    public void notifyPlayTimeChanged(long playTimeInMillis, long maxTimeInMillis) {
        // Values are cast to int, so durations above Integer.MAX_VALUE milliseconds, about 24.8
        // days, overflow; the maximum is updated even during a scrub.
        getVideoView().setProgressMax((int) maxTimeInMillis);
        if (!mIsSeekBarBeingTouched) {
            getVideoView().setProgress((int) playTimeInMillis);
            invalidateTimeRemaining(playTimeInMillis, maxTimeInMillis);
        }
    }

    @Override
    void invalidateTimeRemaining(long playTimeInMillis, long maxTimeInMillis) {
        super.invalidateTimeRemaining(playTimeInMillis, maxTimeInMillis);

        View seekBar = getVideoView().getSeekBar();
        if (seekBar != null) {
            AccessibilityManager accessibilityManager = (AccessibilityManager) seekBar.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            final boolean isAccessibilityTouchExplorationEnabled = accessibilityManager.isTouchExplorationEnabled();

            // Announces about once per ten seconds: the position must be at least 1 s and within
            // the first second of a 10 s step. Example: 20400 ms gives 20400 % 10000 = 400, so 20
            // seconds is announced; 15000 ms gives 5000 and goes to the else branch.
            if (playTimeInMillis >= DateUtils.SECOND_IN_MILLIS
                    && playTimeInMillis % (10 * DateUtils.SECOND_IN_MILLIS) <= DateUtils.SECOND_IN_MILLIS) {

                getAccessibilityUtil().setContentDescriptionVideoProgress(
                        seekBar,
                        YTimeTextFormatter.getTimeWatchedForAccessibility((int) playTimeInMillis / 1000));
                if (isAccessibilityTouchExplorationEnabled) {
                    seekBar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                }
            } else if (!mIsSeekBarBeingTouched) {
                seekBar.setContentDescription(null);
                if (isAccessibilityTouchExplorationEnabled) {
                    seekBar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                }
            }
        }
    }

    @Override
    void invalidateControlViews(int state) {
        super.invalidateControlViews(state);

        if (!mIsSeekBarBeingTouched) {
            getVideoView().setPlayPauseButtonState(state);
            View playPauseButton = getVideoView().getPlayPauseButton();
            // State 0 is the playing state, so the button is described as pause; any other value
            // is described as play.
            if (state == 0) {
                getAccessibilityUtil().setContentDescriptionPause(playPauseButton);
            } else {
                getAccessibilityUtil().setContentDescriptionPlay(playPauseButton);
            }
        }
    }

    private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user scrubs update time remaining here; setProgress calls from
            // notifyPlayTimeChanged happen only with the flag false and are ignored.
            if (mIsSeekBarBeingTouched) {
                invalidateTimeRemaining(progress, getMaxPlayTime());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The flag is set before onScrubStart, so updates during that callback already see a
            // scrub in progress.
            mIsSeekBarBeingTouched = true;
            if (getTransportController() != null) {
                getTransportController().onScrubStart(seekBar.getProgress());
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mIsSeekBarBeingTouched = false;
            if (getTransportController() != null) {
                getTransportController().onScrubEnd(seekBar.getProgress());
            }
        }
    }

    private class PlayPauseButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The button is flipped only if the play or pause call reports success, but the tap is
            // logged either way, with true for a play tap.
            if (getVideoView().getPlayPauseButtonState() == 1) {
                if (issuePlay()) {
                    getVideoView().setPlayPauseButtonState(0);
                }
                if (hasInstrumentationListener()) {
                    getInstrumentationListener().logPlayPauseTap(true);
                }
            } else {
                if (issuePause()) {
                    getVideoView().setPlayPauseButtonState(1);
                }
                if (hasInstrumentationListener()) {
                    getInstrumentationListener().logPlayPauseTap(false);
                }
            }
        }
    }

    private class AdEventListener implements YAdEventListener {

        @Override
        public void onAdBreaksAvailable(final YAdBreaksManager adBreaksManager) {
            // The seek bar is updated through UiThreadUtils.runOnUiThread rather than directly
            // inside the callback.
            UiThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getVideoView().setSeekBarAdBreaksManager(adBreaksManager);
                }
            });
        }
    }
}
