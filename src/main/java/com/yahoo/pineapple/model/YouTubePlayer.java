/*
 * Drives a web-based video player page inside an Android WebView and connects Java calls with
 * JavaScript callbacks. Until the page reports ready, play and cue requests store the start offset
 * and pause flag and load the player HTML from a raw resource. Once the page is ready, they
 * evaluate JavaScript functions in it instead. The page calls back through JavaScriptInterface to
 * read the video id, start time and pause flag, to mark itself ready, and to report progress and
 * state changes to the shared event bus. lastKnownState, currentTimeInSec and duration are written
 * by both sides and returned by the getters.
 */
package com.yahoo.pineapple.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.common.io.CharStreams;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.audio.VideoPlayerController;
import com.yahoo.pineapple.util.AppForegroundWatcher;
import com.yahoo.pineapple.util.TimeFormatter;
import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.event.PlaybackEvent;
import com.yahoo.pineapple.util.g.SafeSubject;
import logging.core.Logger;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class YouTubePlayer implements VideoPlayer {
    /**
     * Base URL passed to loadDataWithBaseURL, so the inline player HTML runs under this origin
     * rather than a blank one.
     */
    private static final String BASE_WEB_VIEW_URL = "https://www.youtube.com";

    /**
     * Desktop Chrome-on-Linux user agent string that the constructor applies to the WebView.
     */
    private static final String USER_AGENT =
        "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/534.36 (KHTML, like Gecko) " +
        "Chrome/13.0.766.0 Safari/534.36";

    private WebView webView;
    private AppForegroundWatcher foregroundDetector;
    /**
     * Set true only by onPlayerReady and reset by clear. While it is false, play and cue reload
     * the page, and resume, pause and seek do nothing.
     */
    private boolean playerIsReady = false;
    /**
     * Start offset handed to the page once through getStartTime, which resets it to zero after
     * reading it.
     */
    private double seekToAfterCued;
    private VideoPlayerController.PlayerState lastKnownState = VideoPlayerController.PlayerState.UNKNOWN;
    /**
     * True when the pending load came from cueVideoAt. shouldPause reads and clears it, and
     * onPlayerReady reads it to choose PAUSED or PLAYING.
     */
    private boolean pauseAfterSeeked;
    private SafeSubject<Event> eventBus;
    private VideoId videoId;
    private Resources resources;
    /**
     * Last values reported by updateProgress. videoEnded resets both to zero.
     */
    private double currentTimeInSec = 0.0;
    private double duration = 0.0;

    public YouTubePlayer(
            final WebView webView,
            final AppForegroundWatcher detector,
            final Resources resources,
            final SafeSubject<Event> eventBus) {
        this.webView = webView;
        this.foregroundDetector = detector;
        this.resources = resources;
        this.eventBus = eventBus;

        // JavaScript must be on because every command is an evaluateJavascript call and the page
        // calls back through the bridge. Turning off the user-gesture requirement lets scripted
        // playback start without a tap.
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(false);
        settings.setUserAgentString(USER_AGENT);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setMediaPlaybackRequiresUserGesture(false);

        // One opaque black pixel, which the WebChromeClient below returns as the default video
        // poster.
        final Bitmap poster = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        new Canvas(poster).drawARGB(255, 0, 0, 0);

        webView.setWebChromeClient(new WebChromeClient() {
            // Return the poster for the embedded video
            @Override
            public Bitmap getDefaultVideoPoster() {
                return poster;
            }
        });

        playerIsReady = false;
    }

    /**
     * Registers the bridge before loading the page so the page's scripts can reach "JSInterface".
     * Then it reads the whole raw player resource as UTF-8 and loads it as an HTML document. Read
     * and close failures are logged and leave playerIsReady false. The reader is closed in the
     * finally block in every case. Nothing happens once destroy has nulled webView.
     */
    private void preparePlayer() {
        if (webView != null) {
            final JavaScriptInterface playerJsInterface = new JavaScriptInterface();
            webView.addJavascriptInterface(playerJsInterface, "JSInterface");
            final InputStreamReader reader = new InputStreamReader(
                    resources.openRawResource(R.raw.player),
                    StandardCharsets.UTF_8);
            try {
                final String playerHtml = CharStreams.toString(reader);
                webView.loadDataWithBaseURL(BASE_WEB_VIEW_URL, playerHtml, "text/html", StandardCharsets.UTF_8.name(), null);
            } catch (IOException e) {
                Logger.error(resources.getString(R.string.player_char_stream_to_string_error), e);
                playerIsReady = false;
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.error(resources.getString(R.string.player_input_stream_close_error), e);
                    playerIsReady = false;
                }
            }
        }
    }

    @Override
    public void playVideoAt(VideoId videoId, final double seekToInSec) {
        this.videoId = videoId;
        if (playerIsReady) {
            playCurrentVideoAt(seekToInSec);
        } else {
            seekToAfterCued = seekToInSec;
            pauseAfterSeeked = false;
            preparePlayer();
        }
    }

    private void playCurrentVideoAt(final double seekToInSec) {
        if (webView != null) {
            // The state is set before the page confirms it; later callbacks overwrite it.
            lastKnownState = VideoPlayerController.PlayerState.PLAYING;
            // The offset is narrowed to float and printed with %f under Locale.US, so the decimal
            // separator is a dot. For example, 12.5 becomes "loadVideoAt(12.500000);".
            webView.evaluateJavascript(
                    String.format(Locale.US, "loadVideoAt(%f);", (float) seekToInSec), null);
        }
    }

    @Override
    public void cueVideoAt(VideoId videoId, final double seekToInSec) {
        this.videoId = videoId;
        if (playerIsReady) {
            cueCurrentVideoAt(seekToInSec);
        } else {
            seekToAfterCued = seekToInSec;
            pauseAfterSeeked = true;
            preparePlayer();
        }
    }

    private void cueCurrentVideoAt(final double seekToInSec) {
        if (webView != null) {
            lastKnownState = VideoPlayerController.PlayerState.CUED;
            webView.evaluateJavascript(
                    String.format(Locale.US, "cueVideoAt(%f);", (float) seekToInSec), null);
        }
    }

    @Override
    public void resumeVideo() {
        if (playerIsReady && webView != null) {
            lastKnownState = VideoPlayerController.PlayerState.PLAYING;
            webView.evaluateJavascript("playVideo();", null);
        }
    }

    @Override
    public void pauseVideo() {
        if (playerIsReady && webView != null) {
            lastKnownState = VideoPlayerController.PlayerState.PAUSED;
            webView.evaluateJavascript("pauseVideo();", null);
        }
    }

    @Override
    public void seekVideoTo(double seekToInSec) {
        if (playerIsReady && webView != null) {
            webView.evaluateJavascript(
                String.format(
                    Locale.US,
                    "seekTo(%f);",
                    (float) seekToInSec),
                    null);
        }
    }

    @Override
    public void clear() {
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank"); // Clear page and frame
            webView.removeJavascriptInterface("JSInterface");
             // Remove associated views in WebView.
            webView.removeAllViews();
        }
        this.playerIsReady = false;
        this.lastKnownState = VideoPlayerController.PlayerState.UNSTARTED;
        this.videoId = null;
    }

    @Override
    public VideoPlayerController.PlayerState getPlayerState() {
            return lastKnownState;
    }

    @Override
    public double getCurrentTimeInSec() {
        return currentTimeInSec;
    }

    @Override
    public double getDuration() {
        return duration;
    }

    /**
     * Tears down the page the same way clear does, then destroys the WebView and nulls it so every
     * later command is a no-op. Unlike clear, it leaves playerIsReady, lastKnownState and videoId
     * untouched.
     */
    public void destroy() {
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank"); // Clear page and frame
            webView.removeJavascriptInterface("JSInterface");
             // Remove associated views in WebView.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    private boolean isInBackground() { return foregroundDetector.isForeground();}

    /**
     * Methods the page may call as "JSInterface". WebView invokes them on a background thread, not
     * the UI thread, and they write fields the UI-thread methods also read.
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public void updateProgress(final double currentTime, final double totalDuration) {
            // Times are truncated to whole seconds. For example, 65.9 of 180.2 gives 65 elapsed
            // and a remaining clock built from 180 − 65 = 115 seconds.
            final int currentTimeInSeconds = (int) currentTime;
            final int totalDurationInSeconds = (int) totalDuration;
            eventBus.emit(
                new PlaybackEvent.Seek(
                    currentTimeInSeconds,
                    totalDurationInSeconds,
                    TimeFormatter.formatClock(currentTimeInSeconds),
                    TimeFormatter.formatClock(totalDurationInSeconds - currentTimeInSeconds),
                    false
                )
            );

            // The unrounded values are kept for getCurrentTimeInSec and getDuration.
            currentTimeInSec = currentTime;
            duration = totalDuration;
        }

        @JavascriptInterface
        public void videoPlayed(final double currentTime) {
            lastKnownState = VideoPlayerController.PlayerState.PLAYING;
            eventBus.emit(new PlaybackEvent.Ended());
        }

        @JavascriptInterface
        public void videoPaused(final double currentTime) {
            // The state becomes PAUSED only when isInBackground() is false; otherwise
            // lastKnownState keeps its previous value.
            if (!isInBackground()) {
                lastKnownState = VideoPlayerController.PlayerState.PAUSED;
            }
            eventBus.emit(new PlaybackEvent.Started());
        }

        @JavascriptInterface
        public void videoEnded() {
            lastKnownState = VideoPlayerController.PlayerState.ENDED;
            eventBus.emit(new Event.Navigation());
            currentTimeInSec = 0.0;
            duration = 0.0;
        }

        @JavascriptInterface
        public void videoBuffering() {
            lastKnownState = VideoPlayerController.PlayerState.BUFFERING;
            eventBus.emit(new PlaybackEvent.Paused());
        }

        @JavascriptInterface
        public String getVideoId() {
            return videoId.id();
        }

        @JavascriptInterface
        public float getStartTime() {
            float seekTo = (float) seekToAfterCued;
            seekToAfterCued = 0.0;
            return seekTo;
        }

        @JavascriptInterface
        public boolean shouldPause() {
            boolean shouldPause = pauseAfterSeeked;
            pauseAfterSeeked = false;
            return shouldPause;
        }

        @JavascriptInterface
        public void onPlayerReady() {
            lastKnownState = VideoPlayerController.PlayerState.UNSTARTED;
            playerIsReady = true;
            if (pauseAfterSeeked) {
                lastKnownState = VideoPlayerController.PlayerState.PAUSED;
            } else {
                lastKnownState = VideoPlayerController.PlayerState.PLAYING;
            }
            eventBus.emit(new PlaybackEvent.Seek(0, 0, "", "", false));
        }
    }
}
