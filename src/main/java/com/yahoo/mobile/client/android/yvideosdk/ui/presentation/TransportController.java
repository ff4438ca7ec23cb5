package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

/**
 * API giving access to the playback state and controls of the player.
 */
public interface TransportController {

    /**
     * Default implementation that forwards each call to the controller set with
     * {@link #setProxyTo(TransportController)}, or returns a default value when none is set.
     */
    class Base implements TransportController {

        /**
         * Null means every call returns a default value or does nothing.
         */
        TransportController proxyTo;
        /**
         * Sets the controller that calls are forwarded to.
         * @param proxyTo the target controller, or null to use the default values
         */
        public void setProxyTo (TransportController proxyTo) {
            // Can be changed at any time; later calls go to the new target.
            this.proxyTo = proxyTo;
        }


        /**
         * To set the player as play state
         *
         * @return true if this method will put player to play state
         */
        @Override
        public boolean play() {
            // With no target, play reports that it did not start playback.
            return proxyTo != null ? proxyTo.play() : false;
        }

        /**
         * To check if player is playing
         */
        @Override
        public boolean isPlaying() {
            // With no target, the player reads as neither playing nor paused.
            return proxyTo != null ? proxyTo.isPlaying() : false;
        }

        /**
         * To Check if player will play when ready
         */
        @Override
        public boolean willPlayWhenReady() {
            return proxyTo != null ? proxyTo.willPlayWhenReady() : false;
        }

        /**
         * To set player as pause state
         *
         * @return true if this method will put player to pause state
         */
        @Override
        public boolean pause() {
            return proxyTo != null ? proxyTo.pause() : false;
        }

        /**
         * To check if player is paused
         */
        @Override
        public boolean isPaused() {
            return proxyTo != null ? proxyTo.isPaused() : false;
        }

        /**
         * To check current play time.
         *
         * @return current play time, or 0 if no controller is set
         */
        @Override
        public long getCurrentPlayTime() {
            // A zero position with a zero duration means no target is set, not an empty clip.
            return proxyTo != null ? proxyTo.getCurrentPlayTime() : 0;
        }

        /**
         * To check content's total play time.
         *
         * @return total play time, or 0 if no controller is set
         */
        @Override
        public long getDuration() {
            return proxyTo != null ? proxyTo.getDuration() : 0;
        }

        /**
         * Handle start of a scrubber interaction
         * @param seekToMs   the time where the scrub started
         */
        @Override
        public void onScrubStart(long seekToMs) {
            // Without a target, scrub events are dropped rather than queued.
            if (proxyTo != null) proxyTo.onScrubStart(seekToMs);
        }

        /**
         * Handle end of a scrubber interaction
         * @param seekToMs   the time where the scrub landed
         */
        @Override
        public void onScrubEnd(long seekToMs) {
            if (proxyTo != null) proxyTo.onScrubEnd(seekToMs);
        }

        /**
         * Return the current error code, if it exists
         * @return error code, or 0 if no controller is set
         */
        @Override
        public int getErrorCode() {
            // Callers cannot tell an error code of 0 from a missing target.
            return proxyTo != null ? proxyTo.getErrorCode() : 0;
        }

        /**
         * Handle the Retry action
         */
        @Override
        public void retry() {
            if (proxyTo != null) proxyTo.retry();
        }

    }


    boolean play();
    boolean isPlaying();
    boolean willPlayWhenReady();

    boolean pause();
    boolean isPaused();

    long getCurrentPlayTime();
    long getDuration();

    /**
     * Base treats seekTo as a position in milliseconds.
     */
    void onScrubStart(long seekTo);
    void onScrubEnd(long seekTo);

    int getErrorCode();
    void retry();
}
