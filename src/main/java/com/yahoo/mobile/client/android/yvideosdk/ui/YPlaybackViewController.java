/*
 * Binds a YPlaybackView to the playback, QoS and play-time events of a YVideoToolbox, and turns
 * each event into view state and accessibility descriptions. Three inner listener objects are
 * created once, and startListeningToToolboxEvents and stopListeningToToolboxEvents register or
 * unregister them as a group, so the same instances serve both calls. The transport and content
 * controllers are optional and injected later; queries through them fall back to false or 0 when
 * they are absent. Caption availability and enabled flags are kept here and combined with system
 * caption support into a single view state. Control-view refreshes go through
 * invalidateControlViews, with 0 for playing and 1 for paused or completed.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.View;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackEventListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackPlayTimeChangedListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YQoSEventListener;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility.YAccessibilityUtil;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.ContentController;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.TransportController;
import com.yahoo.mobile.client.android.yvideosdk.util.YTimeTextFormatter;

/**
 * Connects a YPlaybackView with the playback events of a YVideoToolbox.
 */
public abstract class YPlaybackViewController<YVideoView extends YPlaybackView> {

    /**
     * Every listener and update method writes to this view without a null check, and the
     * constructor dereferences it at once, so it must not be null.
     */
    private final YVideoView mVideoView;
    /**
     * May be null; the register and unregister methods then do nothing.
     */
    private final YVideoToolbox mVideoToolbox;
    /**
     * Used without a null check in setWindowState and in the caption and time-remaining updates.
     */
    private final YAccessibilityUtil mAccessibilityUtil;

    /**
     * Listeners for changes in Toolbox
     */
    private final YPlaybackEventListener mPlaybackEventListener = new PlaybackEventListener();
    /**
     * Kept final so that unregistering removes exactly the objects that were registered; the
     * getters expose these same instances.
     */
    private final YQoSEventListener mQoSEventListener = new QoSEventListener();
    private final YPlaybackPlayTimeChangedListener mPlaybackPlayTimeChangedListener =
            new PlaybackPlayTimeChangedListener();

    /**
     * State
     */
    private TransportController mTransportController;
    /**
     * Both controllers start null and are set through setters; updateTransportState and
     * updateContentState return early until they are set.
     */
    private ContentController mContentController;

    /**
     * Availability comes from setClosedCaptionAvailable or from the content controller's
     * hasCaptions, whichever ran last.
     */
    private boolean mIsClosedCaptionAvailable;
    /**
     * Changes only through setClosedCaptionEnabled.
     */
    private boolean mIsClosedCaptionEnabled;

    /**
     * Optional; while it is null, chrome toggles are not logged.
     */
    private VideoPresentationInstrumentationListener mInstrumentationListener;

    YPlaybackViewController(
            final YVideoToolbox videoToolbox,
            final YVideoView videoView,
            final YAccessibilityUtil accessibilityUtil) {
        mVideoToolbox = videoToolbox;
        mAccessibilityUtil = accessibilityUtil;

        mVideoView = videoView;
        // The inner listener reads mInstrumentationListener at toggle time, so instrumentation
        // attached after construction still receives events.
        mVideoView.setChromeToggleClickListener(new ChromeToggleClickListener());
    }

    /* Access to listeners */
    public YPlaybackEventListener getPlaybackEventListener() {
        return mPlaybackEventListener;
    }

    public YPlaybackPlayTimeChangedListener getPlaybackPlayTimeChangedListener() {
        return mPlaybackPlayTimeChangedListener;
    }

    public YQoSEventListener getQoSEventListener() {
        return mQoSEventListener;
    }

    /* Attach/detach toolbox listeners */
    public void startListeningToToolboxEvents() {
        // Should be paired with stopListeningToToolboxEvents so that the toolbox drops these
        // listeners when the view is done.
        if (mVideoToolbox != null) {
            mVideoToolbox.getPlaybackEventListener().registerListener(mPlaybackEventListener);
            mVideoToolbox.getQosEventListener().registerListener(mQoSEventListener);
            mVideoToolbox.getPlaybackPlayTimeChangedListener().registerListener(mPlaybackPlayTimeChangedListener);
        }
    }

    public void stopListeningToToolboxEvents() {
        if (mVideoToolbox != null) {
            mVideoToolbox.getPlaybackEventListener().unregisterListener(mPlaybackEventListener);
            mVideoToolbox.getQosEventListener().unregisterListener(mQoSEventListener);
            mVideoToolbox.getPlaybackPlayTimeChangedListener().unregisterListener(mPlaybackPlayTimeChangedListener);
        }
    }

    /* Transport */
    public void setTransportController(final TransportController transportController) {
        mTransportController = transportController;
    }

    protected TransportController getTransportController() {
        return mTransportController;
    }

    /* Content */
    public void setContentController(final ContentController contentController) {
        this.mContentController = contentController;
    }

    public ContentController getContentController() {
        return mContentController;
    }

    /**
     * Update state based on some new transport controller information.
     */
    public void updateTransportState() {
        final TransportController transportController = this.getTransportController();

        if (transportController == null) {
            return;
        }

        // A transport that will play when ready counts as playing, so during startup the view
        // shows the playing state rather than paused.
        if (transportController.isPlaying() || transportController.willPlayWhenReady()) {
            mVideoView.setLoading(false);
            mVideoView.setIsVideoLive(isVideoLive());
            mVideoView.setPlaying();
            // 0: playing
            invalidateControlViews(0);
        } else {
            // 1: paused or completed
            invalidateControlViews(1);
        }

        // Progress is pushed after the play or pause decision; for example, position 30000 and
        // duration 120000 set the bar maximum to 120000, the progress to 30000, and the
        // remaining-time text.
        final long position = transportController.getCurrentPlayTime();
        final long max = transportController.getDuration();

        notifyPlayTimeChanged(position, max);
    }

    public void updateContentState() {
        final ContentController contentController = this.getContentController();
        if (contentController == null) {
            return;
        }

        // Overwrites any availability set earlier through setClosedCaptionAvailable, then
        // refreshes the caption toggle.
        mIsClosedCaptionAvailable = contentController.hasCaptions();
        invalidateClosedCaption();
    }

    protected long getMaxSeekTime() {
        final TransportController transportController = getTransportController();
        // Without a transport, the seek limit is 0.
        return transportController != null ? transportController.getDuration() : 0L;
    }

    protected long getMaxPlayTime() {
        // Uses the same limit as seeking.
        return getMaxSeekTime();
    }

    protected boolean isVideoLive() {
        final ContentController contentController = getContentController();
        return contentController != null ? contentController.isLive() : false;
    }

    protected boolean issuePlay() {
        final TransportController controller = getTransportController();
        return controller != null ? controller.play() : false;
    }

    protected boolean issuePause() {
        final TransportController controller = getTransportController();
        return controller != null ? controller.pause() : false;
    }

    public void setWindowState(YVideoPlayer.WindowState windowState) {
        mVideoView.setWindowState(windowState);
        // Only FULLSCREEN and WINDOWED update the toggle's description; any other window state
        // leaves the previous description in place.
        if (windowState == YVideoPlayer.WindowState.FULLSCREEN) {
            mAccessibilityUtil.setContentDescriptionFullscreen(mVideoView.getFullScreenToggle());
        } else if (windowState == YVideoPlayer.WindowState.WINDOWED) {
            mAccessibilityUtil.setContentDescriptionWindowed(mVideoView.getFullScreenToggle());
        }
    }

    /**
     * Indicates that the video has closed captions available.
     */
    public void setClosedCaptionAvailable(boolean isClosedCaptionAvailable) {
        mIsClosedCaptionAvailable = isClosedCaptionAvailable;
        invalidateClosedCaption();
    }

    /**
     * Indicates that closed caption is enabled now.
     */
    public void setClosedCaptionEnabled(boolean isClosedCaptionEnabled) {
        // Passing the current value does nothing, whereas setClosedCaptionAvailable refreshes on
        // every call.
        if (mIsClosedCaptionEnabled != isClosedCaptionEnabled) {
            mIsClosedCaptionEnabled = isClosedCaptionEnabled;
            invalidateClosedCaption();
        }
    }

    public void setPlayerControlOptions(YVideoPlayerControlOptions options){
        getVideoView().setPlayerControlOptions(options);
    }

    public void setFullScreenPlayerControlOptions(YVideoPlayerControlOptions options){
        getVideoView().setFullScreenPlayerControlOptions(options);
    }

    public YVideoPlayerControlOptions getPlayerControlOptions(YVideoPlayer.WindowState windowState) {
        // Switches the view's window state before reading its options, so asking about a state
        // other than the current one leaves the view in the requested state.
        getVideoView().setWindowState(windowState);
        return getVideoView().getControlOptionsForWindowState();
    }

    public void setFullScreenViewClickListener(View.OnClickListener listener) {
        mVideoView.setFullScreenToggleClickListener(listener);
    }

    public void setClosedCaptionViewClickListener(View.OnClickListener listener) {
        mVideoView.setClosedCaptionsToggleClickListener(listener);
    }

    /**
     * Notify player has changed progress. This function is used to update the progress bar
     *
     * @param progress updated value of playback position
     * @param duration available input duration
     */
    public void notifyPlayTimeChanged(long progress, long duration) {
        // Both values are narrowed to int, so values above Integer.MAX_VALUE do not fit and wrap.
        mVideoView.setProgressMax((int) duration);
        mVideoView.setProgress((int) progress);
        invalidateTimeRemaining(progress, duration);
    }

    public void notifyPlayComplete() {
        mVideoView.setCompleted();
        // Completion uses control code 1, the same code as paused.
        invalidateControlViews(1);
    }

    private class ChromeToggleClickListener implements YPlaybackView.ChromeToggleClickListener {
        @Override
        public void onChromeToggled(boolean isChromeOn) {
            if (mInstrumentationListener != null) {
                mInstrumentationListener.logChromeToggle(isChromeOn);
            }
        }
    }

    VideoPresentationInstrumentationListener getInstrumentationListener() {
        return mInstrumentationListener;
    }

    public void setInstrumentationListener(VideoPresentationInstrumentationListener listener) {
        this.mInstrumentationListener = listener;
    }

    boolean hasInstrumentationListener() {
        return mInstrumentationListener != null;
    }

    public YVideoToolbox getVideoToolbox() {
        return mVideoToolbox;
    }

    public YVideoView getVideoView() {
        return mVideoView;
    }

    YAccessibilityUtil getAccessibilityUtil() {
        return mAccessibilityUtil;
    }

    void invalidateTimeRemaining(long progress, long duration) {
        final View view = mVideoView.getTimeRemaining();

        // When the view offers no time-remaining view, neither the text nor the accessibility
        // description is set.
        if (view != null) {
            mVideoView.setTimeRemaining(YTimeTextFormatter.formatTimeRemaining(progress, duration));

            // update content description
            final String timeRemaining = YTimeTextFormatter.getTimeRemainingForAccessibility(progress, duration);
            mAccessibilityUtil.setContentDescriptionTimeRemaining(view, timeRemaining);
        }
    }

    void invalidateControlViews(int state) {

    }
    private class PlaybackEventListener extends YPlaybackEventListener.Base {
        @Override
        public void onIdle() {
            mVideoView.setLoading(true);
        }

        @Override
        public void onInitializing() {
            mVideoView.setLoading(true);
        }

        @Override
        public void onPreparing() {
            mVideoView.setLoading(true);
        }

        @Override
        public void onPrepared() {
            // Prepared clears loading and refreshes the live flag but does not mark the view as
            // playing; that waits for onPlaying.
            mVideoView.setLoading(false);
            mVideoView.setIsVideoLive(isVideoLive());
        }

        @Override
        public void onPlaying() {
            super.onPlaying();
            mVideoView.setLoading(false);
            mVideoView.setIsVideoLive(isVideoLive());
            mVideoView.setPlaying();

            // Mirrors the playing branch of updateTransportState, so an event-driven update and a
            // polled update leave the view in the same state.
            invalidateControlViews(0);
        }

        @Override
        public void onPaused() {
            mVideoView.setPaused();

            invalidateControlViews(1);
        }

        @Override
        public void onPlayComplete() {
            // Delegates so that completion from the toolbox and from direct callers of
            // notifyPlayComplete share one path.
            notifyPlayComplete();
        }
    };

    private class QoSEventListener extends YQoSEventListener.Base {
        @Override
        public void onBufferStart() {
            // The buffering and seeking flags are set on start and cleared on completion, so an
            // unmatched start leaves the indicator on.
            mVideoView.setBuffering(true);
        }

        @Override
        public void onBufferComplete() {
            mVideoView.setBuffering(false);
        }

        @Override
        public void onSeekStart() {
            mVideoView.setSeeking(true);
        }

        @Override
        public void onSeekComplete(final long seekTime) {
            // The seek time is not used; only the seeking flag is cleared.
            mVideoView.setSeeking(false);
        }
    };

    private class PlaybackPlayTimeChangedListener implements YPlaybackPlayTimeChangedListener {
        @Override
        public void onPlayTimeChanged(long progress, long duration) {
            // Toolbox play-time ticks reuse the same progress and time-remaining update as
            // updateTransportState.
            notifyPlayTimeChanged(progress, duration);
        }
    };

    private void invalidateClosedCaption() {
        // The toggle is offered only when the content has captions and the SDK singleton reports
        // system support; for example, available and enabled gives state 1, available but disabled
        // gives 0, and every other case gives -1.
        if (mIsClosedCaptionAvailable
                && YVideoSdk.getInstance().getClosedCaptionSupport().isSystemClosedCaptionsSupported()) {
            // 1: active, 0: inactive
            mVideoView.setClosedCaptionState(mIsClosedCaptionEnabled ? 1 : 0);

            View closedCaptionView = mVideoView.getClosedCaptionsToggle();

            boolean isActive = mIsClosedCaptionEnabled;

            // The accessibility description is refreshed only in this branch; when captions are
            // unavailable, the toggle keeps its last description.
            mAccessibilityUtil.setContentDescriptionClosedCaptions(closedCaptionView, isActive);
        } else {
            // -1: unavailable
            mVideoView.setClosedCaptionState(-1);
        }
    }

    // Only YVideoViewImpl supports a pop-out click listener.
    public void setPopOutViewClickListener(final View.OnClickListener listener) {
        // For any other view implementation, the listener is dropped without error.
        if (mVideoView instanceof YVideoViewImpl) {
            ((YVideoViewImpl) mVideoView).setPopOutClickListener(listener);
        }
    }
}
