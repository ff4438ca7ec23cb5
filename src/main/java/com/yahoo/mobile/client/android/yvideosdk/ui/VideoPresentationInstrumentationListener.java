package com.yahoo.mobile.client.android.yvideosdk.ui;

/**
 * A listener for instrumentation purposes.  This allows applications with a video in it to log.  Also, provide a convenience
 * base class that forwards all events to another listener.
 */
public interface VideoPresentationInstrumentationListener{
    //
    // User Action Events
    //

    /**
     * Handle a user tap on the play/pause button.
     */
    public void logPlayPauseTap(final boolean playButtonToPause);

    /**
     * Handle a user tap on the volume toggle.
     */
    public void logVolumeToggleTapped(final boolean volumeToggleToUnmute);

    /**
     * Handle a show or hide chrome event.
     */
    public void logChromeToggle(final boolean chromeVisible);

    /**
     * Handle an ad click event.
     */
    void logAdClick();

    /**
     * Unable to follow deep link.
     */
    void logDeepLinkError(final int errorCode, final String errorString);

    /**
     * Handle a general video playback error.
     */
    void logGeneralPlaybackError(final int errorCode, final String errorString);

    /**
     * A basic implementation of the interface, that forwards the events to a proxy otherwise does nothing.
     */
    public static class Base implements VideoPresentationInstrumentationListener {
        /**
         * Null by default, so every method does nothing until setProxyTo is called. Subclasses can
         * override single methods and call super to keep forwarding.
         */
        VideoPresentationInstrumentationListener proxyTo = null;

        /**
         * Passing null stops forwarding. The proxy can be replaced at any time.
         */
        public void setProxyTo(final VideoPresentationInstrumentationListener proxyTo) {
            this.proxyTo = proxyTo;
        }

        @Override
        public void logPlayPauseTap(final boolean playButtonToPause) {
            // The proxy is checked on every call, so swapping or clearing it takes effect from the
            // next event.
            if (proxyTo != null) {
                proxyTo.logPlayPauseTap(playButtonToPause);
            }
        }

        @Override
        public void logVolumeToggleTapped(final boolean volumeToggleToUnmute) {
            if (proxyTo != null) {
                proxyTo.logVolumeToggleTapped(volumeToggleToUnmute);
            }
        }

        @Override
        public void logChromeToggle(final boolean chromeVisible) {
            if (proxyTo != null) {
                proxyTo.logChromeToggle(chromeVisible);
            }
        }

        @Override
        public void logAdClick() {
            if (proxyTo != null) {
                proxyTo.logAdClick();
            }
        }

        @Override
        public void logDeepLinkError(final int errorCode, final String errorString) {
            // The error code and string are passed through unchanged, including a null string.
            if (proxyTo != null) {
                proxyTo.logDeepLinkError(errorCode, errorString);
            }
        }

        @Override
        public void logGeneralPlaybackError(final int errorCode, final String errorString) {
            if (proxyTo != null) {
                proxyTo.logGeneralPlaybackError(errorCode, errorString);
            }
        }
    }

}
