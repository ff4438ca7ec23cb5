/*
 * Builds the ExoPlayer 2 backed YMediaPlayer from a surface, the listeners, a user agent and
 * headers, using the default buffer settings. Any failure during construction is logged and
 * reported to the instrumentation listener, and null is returned instead of an exception, so
 * callers must check the result.
 */
package com.yahoo.mobile.client.android.yvideosdk.player;

import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.YVideoInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YBitRateChangedListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YClosedCaptionsEventListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YPlaybackEventListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YQoSEventListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YSwitchManagerListener;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.player.PlaybackSurface;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.Map;

public class YExoPlayerMediaPlayerFactory {
    private FeatureManager mFeatureManager;

    public YExoPlayerMediaPlayerFactory(final FeatureManager featureManager) {
        mFeatureManager = featureManager;
    }

    public YMediaPlayer getYExoPlayerInstance(
            final Context context,
            final PlaybackSurface playbackSurface,
            final YVideoInstrumentationListener instrumentationListener,
            final YClosedCaptionsEventListener closedCaptionsEventListener,
            final YPlaybackEventListener playbackEventListener,
            final YQoSEventListener qosEventListener,
            final YBitRateChangedListener bitRateChangedListener,
            final YSwitchManagerListener switchManagerListener,

            final String userAgent,
            final Map<String, String> httpHeaders,
            final boolean haveMovedHLSPlayerToVipQueue,
            boolean windowVideoPositionOnScreen)
    {
        YMediaPlayer mediaPlayer = null;

        try {
            // The shorter constructor is used, so all buffer durations are
            // IGNORE_CONFIG_OVERRIDES. The instrumentation listener serves as the playback-error
            // listener.
            mediaPlayer = new YExoPlayer2MediaPlayer(context, playbackSurface, instrumentationListener, closedCaptionsEventListener, playbackEventListener, qosEventListener, bitRateChangedListener, switchManagerListener, userAgent, httpHeaders);
        } catch (final Throwable e) {
            Log.d(YExoPlayerMediaPlayerFactory.class.getSimpleName(), "Exception initializing Exoplayer2 ", e);
            // Reported under code 30 with the exception message, which may be null; the
            // instrumentation listener must be non-null here.
            instrumentationListener.logGeneralPlaybackError(30, e.getMessage());
        }

        return mediaPlayer;
    }
}
