/*
 * Declares the playback state callbacks, covering idle, initialization, preparation, playing,
 * frames, pause, completion, size and error events. It also holds Base, a dispatcher that forwards
 * each callback to every listener in the inherited mListeners collection, in that collection's
 * order. Base keeps one flag, firstFramePending, shared between onPlaying and onFrame. onPlaying
 * sets the flag after notifying listeners, and the next onFrame, after notifying listeners, calls
 * the onFirstFrame hook once and clears the flag. Subclasses override onFirstFrame to act on the
 * first frame that follows each onPlaying call.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

import com.yahoo.mobile.client.android.yvideosdk.YVideoEventListenerDispatcher;

public interface YPlaybackEventListener {

    void onIdle();

    void onInitializing();

    void onInitialized();



    void onPreparing();

    void onPrepared();



    void onPlaying();

    void onFrame();

    void onPaused();

    void onPlayComplete();

    void onSizeAvailable(long width, long height);

    void onPlaybackNonFatalErrorEncountered();

    void onPlaybackFatalErrorEncountered();

    void onFatalErrorRetry();



    /**
     * Base player playback events that dispatches the notifications to
     * multiple listeners.
     */
    class Base extends YVideoEventListenerDispatcher<YPlaybackEventListener> implements YPlaybackEventListener {
        /**
         * Set from an onPlaying call or setFirstFramePending until the next onFrame. onPaused and
         * the other callbacks in Base leave it unchanged.
         */
        boolean firstFramePending = false;

        public void setFirstFramePending() {
            this.firstFramePending = true;
        }

        public void onIdle() {
            for (YPlaybackEventListener listener : mListeners) {
                listener.onIdle();
            }
        }

        public void onInitializing() {
            for (YPlaybackEventListener listener : mListeners) {
                listener.onInitializing();
            }
        }
        public void onInitialized() {
            for (YPlaybackEventListener listener : mListeners) {
                listener.onInitialized();
            }
        }
        public void onPreparing() {
            for (YPlaybackEventListener listener : mListeners) {
                listener.onPreparing();
            }
        }
        public void onPrepared() {
            for (YPlaybackEventListener listener : mListeners) {
                listener.onPrepared();
            }
        }
        public void onPlaying() {
            for (YPlaybackEventListener listener : mListeners) {
                listener.onPlaying();
            }
            // Set after the listener loop. Each later onPlaying call sets it again, so
            // onFirstFrame fires again on the frame that follows.
            setFirstFramePending();
        }
        /**
         * Empty hook for subclasses. It is called from onFrame at most once for each time the flag
         * is set.
         */
        public void onFirstFrame() {}
        public void onFrame() {
            for (YPlaybackEventListener listener : mListeners) {
                listener.onFrame();
            }

            // Listeners receive onFrame before the hook runs. The flag is cleared only after the
            // hook returns, so if onFirstFrame throws, the flag stays set and the next frame calls
            // it again.
            if (firstFramePending) {
                onFirstFrame();
                firstFramePending = false;
            }
        }
        public void onPaused() {
            for (YPlaybackEventListener listener : mListeners) {
                listener.onPaused();
            }
        }
        public void onPlayComplete() {
            for (YPlaybackEventListener listener : mListeners) {
                listener.onPlayComplete();
            }
        }
        public void onSizeAvailable(long width, long height) {
            for (YPlaybackEventListener listener : mListeners) {
                listener.onSizeAvailable(width, height);
            }
        }
        public void onPlaybackNonFatalErrorEncountered() {
            for (YPlaybackEventListener listener : mListeners) {
                listener.onPlaybackNonFatalErrorEncountered();
            }
        }
        public void onPlaybackFatalErrorEncountered() {
            for (YPlaybackEventListener listener : mListeners) {
                listener.onPlaybackFatalErrorEncountered();
            }
        }
        public void onFatalErrorRetry() {
            for (YPlaybackEventListener listener : mListeners) {
                listener.onFatalErrorRetry();
            }
        }
    }
}
