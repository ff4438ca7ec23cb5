/*
 * Forwards buffering and seek QoS callbacks to every listener held in the dispatcher base, and
 * after a seek also restores player state through the VideoController. onSeekComplete first
 * notifies the listeners. Then, if the controller has a saved initial seek position or a
 * seek-from-error flag, it reports that position against the max play time to the play-time
 * listener and resumes or pauses depending on autoplay.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackPlayTimeChangedListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YQoSEventListener;

import java.util.ArrayList;

/**
 * Dispatches QoS callbacks to all registered QoS listeners.
 */
public class YQoSEventListenerImpl extends YVideoEventListenerDispatcher<YQoSEventListener> implements YQoSEventListener {

    private VideoController mToolbox;
    private YPlaybackPlayTimeChangedListener mPlaybackPlayTimeChangedListener;

    /* package */ YQoSEventListenerImpl(VideoController toolbox, YPlaybackPlayTimeChangedListener YPlaybackPlayTimeChangedListener) {
        // Starts with no listeners; registerListener adds them later.
        this(toolbox, YPlaybackPlayTimeChangedListener, new ArrayList<YQoSEventListener>());
    }

    /* package */ YQoSEventListenerImpl(VideoController toolbox, YPlaybackPlayTimeChangedListener YPlaybackPlayTimeChangedListener,
                                        ArrayList<YQoSEventListener> preRegisteredListeners) {
        // The base copies preRegisteredListeners into its own copy-on-write list, so later changes
        // to the passed list are not seen here.
        super(preRegisteredListeners);
        mToolbox = toolbox;
        mPlaybackPlayTimeChangedListener = YPlaybackPlayTimeChangedListener;
    }

    @Override
    public void onBufferStart() {
        for (YQoSEventListener listener : mListeners) {
            listener.onBufferStart();
        }
    }

    @Override
    public void onBufferComplete() {
        for (YQoSEventListener listener : mListeners) {
            listener.onBufferComplete();
        }
    }

    @Override
    public void onSeekStart() {
        for (YQoSEventListener listener : mListeners) {
            listener.onSeekStart();
        }
    }

    @Override
    public void onSeekComplete(long seekDistanceMs) {
        for (YQoSEventListener listener : mListeners) {
            listener.onSeekComplete(seekDistanceMs);
        }

        // This block runs only when a restore is pending: a non-zero saved start position or a
        // seek made during error recovery. A plain user seek with neither set skips it.
        if (mToolbox.getSavedStateInitialSeekPosition() != 0 || mToolbox.getSeekToFromError()) {
            // Report the restored play position
            mToolbox.setSeekToFromError(false);
            // The error flag is cleared before reporting, so a later seek cannot re-enter this
            // block through that flag; the saved-position check is separate.
            mPlaybackPlayTimeChangedListener.onPlayTimeChanged(mToolbox.getSavedStateInitialSeekPosition()
                    , mToolbox.getMaxPlayTime());

            // Seek complete. Play or Pause video depending on autoplay settings
            if (mToolbox.getAutoPlay() || mToolbox.isAutoplayActive()) {
                // Either the autoplay setting or active autoplay resumes playback; otherwise the
                // video stays paused at the restored position.
                mToolbox.playInternal();
            } else {
                mToolbox.pauseInternal();
            }
        }
    }
}
