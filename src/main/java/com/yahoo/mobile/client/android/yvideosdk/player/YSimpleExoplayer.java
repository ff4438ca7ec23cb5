/*
 * Builds and drives one ExoPlayer instance bound to a PlaybackSurface. The constructor resolves
 * three feature flags, builds the bandwidth meter, the load control and an OkHttp data source
 * factory wrapped for precaching, hooks the surface listener and only then creates the player.
 * setSrc turns a URL into an HLS or extractor media source, and prepare seeks and makes sure a
 * surface is attached. Player callbacks flip surface validity, forward video size and keep the
 * latest bitrate, format and ABR report. When tracks change, a repeating timer feeds the current
 * buffer length to the custom adaptive track selection until releasePlayer tears everything down.
 */
package com.yahoo.mobile.client.android.yvideosdk.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.yahoo.android.abr.AbrReport;
import com.yahoo.android.abr.AdaptiveTrackSelection;
import com.yahoo.android.abr.CancelableTimer;
import com.yahoo.android.abr.LoadControl;
import com.yahoo.android.abr.BandwidthMeter;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.VideoHttpInterceptor;
import com.yahoo.mobile.client.android.yvideosdk.ui.player.PlaybackSurface;
import com.yahoo.mobile.client.share.telemetry.TelemetryLog;
import com.yahoo.mobile.client.share.yokhttp.TelemetryLogInterceptor;
import com.yahoo.mobile.client.share.yokhttp.YOkHttp;

import okhttp3.Interceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The instance registers itself as player event listener, video listener, media source listener
 * and bandwidth/ABR listener, so the callback overrides below are driven by those components.
 */
public class YSimpleExoplayer extends ExoplayerListenerAdapter {

    private static final String TAG = YSimpleExoplayer.class.getSimpleName();

    private Context context;

    protected SimpleExoPlayer player;
    private PlaybackSurface mPlaybackSurface;
    private PlaybackSurface.Listener mPlaybackSurfaceListener;
    /**
     * Never changed in this class, so the player is told to start playing as soon as it is ready.
     */
    private boolean shouldAutoPlay = true;
    private com.google.android.exoplayer2.upstream.DataSource.Factory mediaDataSourceFactory;
    protected MediaSource mMediaSource;
    /**
     * Updated only from onBandwidthSample; stays 0 until the first sample. The default meter here
     * is built without a listener, so only the custom meter passes this instance as its listener.
     */
    protected long estimatedBitrate;
    /**
     * Latest video-track format from onDownstreamFormatChanged; null until the first video format
     * arrives.
     */
    protected Format videoFormat;
    /**
     * Runs the switch timer; releasePlayer removes all of its pending callbacks and messages.
     */
    private Handler mHandler;
    /**
     * Set in onRenderedFirstFrame and not reset by this class.
     */
    protected boolean renderedFirstFrame; //We want to mark ready as soon as we have a frame....
    /**
     * The surface last handed to the player, kept so it can be pushed again once a player exists;
     * null after a clear or release.
     */
    private Surface mSurface;
    /**
     * Kept so onTracksChanged can read the mapped track info; set to null by releasePlayer.
     */
    private MappingTrackSelector trackSelector;

    /**
     * Leaves every field at its default and creates no player.
     */
    YSimpleExoplayer() { }

    /**
     * Bound to the constructing thread's looper and handed to the bandwidth meter, the adaptive
     * selection factory and the media sources for their callbacks.
     */
    private Handler mainHandler;
    /**
     * Either the custom LoadControl or ExoPlayer's default, chosen by useCustomLoadControl.
     */
    private com.google.android.exoplayer2.LoadControl loadControl;
    /**
     * Only one of bandwidthMeter and bandwidthEstimator is created, depending on
     * useCustomBandwidthMeter; the other stays null.
     */
    private DefaultBandwidthMeter bandwidthMeter;
    private BandwidthMeter bandwidthEstimator;
    /**
     * Created in onTracksChanged only for a custom adaptive selection; cancelled on track change
     * and on release.
     */
    private SwitchManagerTimer switchManagerTimer;

    /**
     * Feature flags
     */
    private boolean useCustomAdaption = false;
    /**
     * Resolved once in the constructor from the SDK flag and the int override; later code branches
     * on these.
     */
    private boolean useCustomBandwidthMeter = false;
    private boolean useCustomLoadControl = false;

    private FeatureManager mFeatureManager;

    // Helper manager functions
    YVideoSdk getVideoSdk() {
        return YVideoSdk.getInstance();
    }

    // Local Streaming 'flag'
    protected String mInitialLocalMasterPlaylist;
    /**
     * Handed to OkHttpDataSourceFactory, so it must be set before buildDataSourceFactory runs.
     */
    protected Map<String, String> mLocalMediaPlaylistCache;

    // Constructor
    public YSimpleExoplayer(Context context, PlaybackSurface playbackSurface, String localMasterPlaylist,
                            Map<String, String> localMediaPlaylists, int useCustomAdaption,
                            int useBandwidthMeter, int useCustomLoadControl) {

        // Created first because the custom meter and the adaptation factory both take it.
        mainHandler = new Handler();

        this.context = context;

        mFeatureManager = getVideoSdk().getFeatureManager();

        mInitialLocalMasterPlaylist = localMasterPlaylist;
        // Stored before buildDataSourceFactory is called below, since that call passes the
        // playlist cache to the OkHttp factory.
        mLocalMediaPlaylistCache = localMediaPlaylists;

        // Example: SDK flag true with override 0 gives false; SDK flag false with override 1 gives
        // true; any other override keeps the SDK value.
        this.useCustomAdaption = processAnyOverrideFlag(mFeatureManager.useCustomAdaption(), useCustomAdaption);
        this.useCustomBandwidthMeter = processAnyOverrideFlag(mFeatureManager.useCustomBandwidthMeter(), useBandwidthMeter);
        this.useCustomLoadControl = processAnyOverrideFlag(mFeatureManager.useCustomLoadControl(), useCustomLoadControl);

        // Initialize bandwidth meters, load control
        if (this.useCustomBandwidthMeter) {
            // Built before the load control because the custom LoadControl takes
            // bandwidthEstimator; if only the load control is custom, it receives null here.
            bandwidthEstimator = new BandwidthMeter(mainHandler, this,
                    mFeatureManager.getExoCollectionInterval(),
                    mFeatureManager.getExoBandwidthFactor(),
                    mFeatureManager.getExoBandwidthMeterSampleQueueLength(),
                    mFeatureManager.getExoBandwidthMeterInstanceSampleQueueLength()
            );
        } else {
            bandwidthMeter = new DefaultBandwidthMeter();
        }

        if (this.useCustomLoadControl) {
            loadControl = new LoadControl(mFeatureManager.getExoMinBufferMs(),
                    mFeatureManager.getExoMaxBufferMs(),
                    mFeatureManager.getExoBufferForPlaybackMs(),
                    mFeatureManager.getExoBufferForPlaybackAfterRebufferMs(),
                    bandwidthEstimator

            );
        } else {
            loadControl = new DefaultLoadControl();
        }

        // Must follow the meter setup, because the factory reports transfers to whichever meter
        // was created.
        mediaDataSourceFactory = buildDataSourceFactory();
        mPlaybackSurface = playbackSurface;

        // Add listener to surface state
        mPlaybackSurfaceListener = createSurfaceListener();
        // The listener attaches the player to the surface once it exists and clears it when it is
        // destroyed.
        mPlaybackSurface.addListener(mPlaybackSurfaceListener);

        // Player hasn't received a frame yet
        mPlaybackSurface.setIsValid(false);

        // Used only for the switch timer, so releasePlayer can drop its callbacks without touching
        // mainHandler.
        mHandler = new Handler();

        // Runs last because it reads the flags, meters and load control set above; a surface
        // attached earlier is pushed later by prepare.
        initializePlayer();
    }

    // A config flag of 1 forces the feature on, 0 forces it off, anything else keeps the SDK flag
    private boolean processAnyOverrideFlag(boolean bSdkFlag, int nDashConfigFlag)
    {
        // Example: (true, 0) returns false, (false, 1) returns true, (true, -1) returns true.
        boolean bRet = bSdkFlag;
        if(nDashConfigFlag == 1)
            bRet = true;
        else if (nDashConfigFlag == 0)
            bRet = false;

        return bRet;
    }

    public PlaybackSurface getPlaybackSurface() {
        return mPlaybackSurface;
    }

    private com.google.android.exoplayer2.upstream.DataSource.Factory buildDataSourceFactory() {
        String userAgent = Util.getUserAgent(context, "Android-VideoSdk");
        // The transfer listener must be the same meter the adaptation factory reads, or the
        // bitrate estimate would never see downloaded bytes.
        TransferListener bandwidthProvider;
        if (useCustomBandwidthMeter) {
            bandwidthProvider = bandwidthEstimator;
        } else {
            bandwidthProvider = bandwidthMeter;
        }
        final List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new VideoHttpInterceptor(mFeatureManager, getVideoSdk().component().getYVideoSdkOptions()));
        // The telemetry interceptor gets its retry count from the feature manager.
        interceptors.add(TelemetryLogInterceptor.create(
                context,
                getTelemetryLogInstance(),
                mFeatureManager.getExoOkhttpRetryCount()));
        okhttp3.OkHttpClient okHttpClient = YOkHttp.create(interceptors);

        // Initialize upstream DataSource to use OkHttp directly
        final OkHttpDataSourceFactory okHttpDataSourceFactory =
                new OkHttpDataSourceFactory(
                        okHttpClient,
                        userAgent
                        , bandwidthProvider, null, mLocalMediaPlaylistCache);

        // Wrap the upstream factory with the precaching factory
        return new YPreCachedDataSourceFactory(context, okHttpDataSourceFactory);

    }

    /**
     * Turns tracking on with the stored context at every call before returning the shared log.
     */
    TelemetryLog getTelemetryLogInstance() {
        TelemetryLog telemetryLog = TelemetryLog.getInstance();
        telemetryLog.enableTracking(true, context);
        return telemetryLog;
    }

    protected PlaybackSurface.Listener createSurfaceListener() {
        // A created surface is attached to the player, a destroyed one is cleared, and each
        // surface update invokes the onFrame hook.
        return new PlaybackSurface.Listener() {
            @Override
            public void onSurfaceCreated(Surface surface) {
                setSurface(surface);
            }

            @Override
            public void onSurfaceWillBeDestroyed(Surface surface) {
                // Note: A possible shutdown flow here if needed.
            }

            @Override
            public void onSurfaceDestroyed(Surface surface) {
                blockingClearSurface();
            }

            @Override
            public void onSurfaceUpdated(Surface surface) {
                onFrame();
            }

            @Override
            public void onValidityChanged(boolean isValid) {
                // NA
            }
        };
    }

    /**
     * Empty hook, called on every surface update, for subclasses to react to new frames.
     */
    protected void onFrame() {

    }

    /**
     * The surface is stored even when no player exists, so a later pushSurface or prepare can
     * attach it.
     */
    public void setSurface(Surface surface) {
        mSurface = surface;
        pushSurface();
    }

    /**
     * Marks the surface invalid so nothing counts as shown until onRenderedFirstFrame sets it
     * valid again.
     */
    public void blockingClearSurface(){
        mSurface = null;
        pushSurface();
        mPlaybackSurface.setIsValid(false); // we have no valid frame
    }

    private void pushSurface() {
        // Without a player only the field is updated.
        if (player != null) {
            player.setVideoSurface(mSurface);
        }
    }

    private void initializePlayer() {
        // A second call returns without building anything while a player exists.
        if (player == null) {

            // Initialize adaptation.
            TrackSelection.Factory adaptationFactory;
            // Custom adaptation uses the ABR library's selection with mainHandler, this as
            // listener, feature-manager tuning and loadControl; default adaptation uses
            // ExoPlayer's selection with only the meter. The inner branch picks whichever meter
            // was built.
            if (useCustomAdaption) {

                if (useCustomBandwidthMeter) {
                    adaptationFactory = new AdaptiveTrackSelection.Factory(
                            mainHandler,
                            this,
                            bandwidthEstimator,
                            mFeatureManager.getExoMaxInitialBitrate(),
                            mFeatureManager.getExoMinDurationForQualityIncrease(),
                            mFeatureManager.getExoMinDurationForQualityIncreaseAfterRebuffer(),
                            mFeatureManager.getExoMaXDurationForQualityDecrease(),
                            mFeatureManager.getExoMinDurationToRetainAfterDiscard(),
                            loadControl, mFeatureManager.getAbrAnalyticsMode()
                    );

                    Log.d(TAG, "Custom Adaption:Custom BandwidthMeter");
                } else {
                    adaptationFactory = new AdaptiveTrackSelection.Factory(
                            mainHandler,
                            this,
                            bandwidthMeter,
                            mFeatureManager.getExoMaxInitialBitrate(),
                            mFeatureManager.getExoMinDurationForQualityIncrease(),
                            mFeatureManager.getExoMinDurationForQualityIncreaseAfterRebuffer(),
                            mFeatureManager.getExoMaXDurationForQualityDecrease(),
                            mFeatureManager.getExoMinDurationToRetainAfterDiscard(),
                            loadControl, mFeatureManager.getAbrAnalyticsMode()
                    );
                    Log.d(TAG, "Custom Adaption:Default BandwidthMeter");

                }

            } else {
                if (useCustomBandwidthMeter) {
                    adaptationFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(
                            bandwidthEstimator
                    );
                    Log.d(TAG, "Default Adaption:Custom BandwidthMeter");
                } else {
                    adaptationFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(
                            bandwidthMeter
                    );
                    Log.d(TAG, "Default Adaption:Default BandwidthMeter");
                }
            }

            // Initialize trackSelector.
            trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(adaptationFactory);

            // Created with no DRM session manager.
            player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(context, trackSelector, loadControl, null, 0);
            // The casts pick the listener interfaces this adapter implements.
            player.addListener((com.google.android.exoplayer2.ExoPlayer.EventListener) this);
            player.setVideoListener((SimpleExoPlayer.VideoListener) this);

            player.setPlayWhenReady(shouldAutoPlay);
        }
    }

    /**
     * A negative position skips the seek, for example -1 keeps the current position while 0 seeks
     * to the start. The player must not have been released.
     */
    public void prepare(long position) {
        if(position>=0)
            player.seekTo(position);

        // Make sure a surface is set
        if(mSurface==null){
            // Covers a surface created before the player existed or cleared since.
            setSurface(mPlaybackSurface.getSurface());
        };
    }

    public void setSrc(String src) {
        setSrc(src, false, null, null);
    }

    /**
     * Derives the type from the last path segment, which must exist. Example: .../master.m3u8
     * gives m3u8 and type 2 (HLS), .mpd gives type 0, which the next overload rejects, and
     * anything else gives type 3. A segment with no dot, or a dot only at index 0, also falls to
     * type 3 but drops localMaster and localPlaylists.
     */
    public void setSrc(String src, boolean localSrc, String localMaster, Map<String, String> localPlaylists) {
        // Determine the video format to use
        com.google.android.exoplayer2.util.Assertions.checkNotNull(src);
        Uri srcUri = Uri.parse(src);
        String lastPathSegment = srcUri.getLastPathSegment();

        int index = lastPathSegment.lastIndexOf(".");
        if (index > 0 && index < lastPathSegment.length()) {
            String extension = lastPathSegment.substring(index + 1);
            int type;
            if (EXT_HLS.equalsIgnoreCase(extension)) {
                type = 2;
            } else if (EXT_DASH.equalsIgnoreCase(extension)) {
                type = 0;
            } else {
                type = 3;
            }

            setSrc(src, type, localSrc, localMaster, localPlaylists);

        } else {
            // Well, not a well-organized video URL; Just assume it is a regular MP4 and see how it
            // goes from here.
            setSrc(src, 3, localSrc, null, null);
        }
    }

    /**
     * Compared case-insensitively, so M3U8 also selects HLS.
     */
    public static final String EXT_HLS = "m3u8";
    public static final String EXT_DASH = "mpd";

    /**
     * Type 2 builds an HLS source with localMaster, type 3 an extractor source with the default
     * extractors; any other value, including 0, throws IllegalStateException. It only builds and
     * stores mMediaSource and does not hand it to the player.
     */
    public void setSrc(String src, int overrideExtensionType, boolean localSrc, String localMaster, Map<String, String> localPlaylists) {
        // Invalidated first so the previous video's last frame is not treated as current.
        mPlaybackSurface.setIsValid(false); // we have no valid frame
        Uri srcUri = Uri.parse(src);
        switch (overrideExtensionType) {
            // DASH is not supported at this moment by the Sdk.
            case 2:
                mMediaSource = new com.google.android.exoplayer2.source.hls.HlsMediaSource(srcUri, mediaDataSourceFactory, mainHandler, this, localMaster);
                break;
            case 3:
                mMediaSource = new com.google.android.exoplayer2.source.ExtractorMediaSource(srcUri, mediaDataSourceFactory, new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory(),
                        mainHandler, this);
                break;
            default:
                throw new IllegalStateException("Unsupported type: " + overrideExtensionType);
        }
    }

    /**
     * The player is released and nulled before the surface is released, so it no longer holds a
     * surface that is gone. Removing mHandler's callbacks and cancelling the timer stop further
     * buffer checks.
     */
    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
            trackSelector = null;
        }

        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }

        mHandler.removeCallbacksAndMessages(null);

        if (switchManagerTimer != null) {
            switchManagerTimer.cancel();
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray ignored, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        // Null when no tracks are mapped yet; the method returns without touching the timer.
        if (mappedTrackInfo == null) {
            Log.d(TAG, "Tracks []");
            return;
        }

        // Stops the ticks for the previous selection before any new one is started.
        if (switchManagerTimer != null) {
            switchManagerTimer.cancel();
        }

        for (int i = 0; i < mappedTrackInfo.length; i++) {
            mappedTrackInfo.getTrackGroups(i);

            // Renderers without a selection give null here, which fails the instanceof check.
            TrackSelection trackSelection = trackSelections.get(i);
            // Matches only the ABR library's AdaptiveTrackSelection, so the timer runs only with
            // custom adaptation, never with ExoPlayer's own selection.
            if (trackSelection instanceof AdaptiveTrackSelection) {

                switchManagerTimer = new SwitchManagerTimer(
                        mHandler,
                        trackSelection,
                        mFeatureManager.getExoSwitchManagerTimerIntervalMs()
                );
                switchManagerTimer.start();
            }
        }
    }

    /**
     * Made repeating by calling start again from onTimedOut after each tick.
     */
    private class SwitchManagerTimer extends CancelableTimer {

        private final TrackSelection trackSelection;
        private final int collectionIntervalMs;

        public SwitchManagerTimer(Handler handler, TrackSelection trackSelection,
                                  int collectionIntervalMs) {
            super(handler);
            this.trackSelection = trackSelection;
            this.collectionIntervalMs = collectionIntervalMs;
        }

        @Override
        public void start() {
            super.start();
        }

        @Override
        public void cancel() {
            super.cancel();
        }

        @Override
        public long getTimeout() {
            // Interval in milliseconds taken from the feature manager in onTracksChanged.
            return collectionIntervalMs;
        }

        @Override
        protected void onTimedOut() {
            long bufferSizeMs = getBufferSize();
            // Example: 2,500 ms buffered becomes 2,500,000 µs passed to updateSelectedTrack.
            long bufferSizeUs = (long) (1000 * bufferSizeMs);
            trackSelection.updateSelectedTrack(bufferSizeUs);
            // Re-arms the timer so the check repeats every interval until cancel is called.
            start();
        }
    }

    public long getBufferSize() {
        // Milliseconds of media loaded ahead of playback; example: buffered 12,000 and current
        // 9,500 give 2,500. Needs a live player.
        return player.getBufferedPosition() - player.getCurrentPosition();
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        if (e.type == 1) {
            Exception cause = e.getRendererException();
            // Decoder initialization failures are sorted by decoderName, the cause and
            // secureDecoderRequired into the cases the branch comments name.
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                if (decoderInitializationException.decoderName == null) {
                    if (decoderInitializationException.getCause() instanceof com.google.android.exoplayer2.mediacodec.MediaCodecUtil.DecoderQueryException) {
                        // Querying the decoders failed
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        // No secure decoder
                    } else {
                        // No decoder
                    }
                } else {
                    // The named decoder could not be instantiated
                }
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        // Forwarded so the surface can size and rotate its view to the video.
        mPlaybackSurface.setContentFormat(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }

    @Override
    public void onRenderedFirstFrame() {
        // The only place in this class the surface becomes valid; constructor, setSrc and
        // blockingClearSurface set it invalid.
        mPlaybackSurface.setIsValid(true);

        renderedFirstFrame = true;
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
        estimatedBitrate = bitrate;
    }

    public long getEstimatedBitrate() {
        return estimatedBitrate;
    }

    @Override
    public void onDownstreamFormatChanged(int trackType, Format format,
                                          int trackSelectionReason, Object trackSelectionData, long videoTime) {
        // Only trackType 2 updates videoFormat; format changes of other track types are ignored.
        if(trackType == 2){
            Log.d(TAG, "Bitrate switch to " + format.bitrate);
            videoFormat = format;

        }
    }

    /**
     * Latest report from the custom adaptive selection, which receives this instance as its
     * listener.
     */
    private AbrReport abrAnalytics;

    @Override
    public void onSelectedTrackUpdated(AbrReport abrReport) {
        abrAnalytics = abrReport;
    }
}
