/*
 * Turns video-player happenings into named analytics events and hands them to a YSNSnoopy instance
 * held by weak reference. Each public log method takes a ParamBuilder, either seeded by a
 * DefaultVideoParamProvider or created empty. It adds event-specific Params entries and passes the
 * builder to logEvent, which posts a Runnable to a Handler. Only inside that Runnable is the
 * builder turned into a Map by build(). The result is an EnumToStringMap view that exposes each
 * Params constant by its string key, followed by any extra string-keyed entries. Playback events
 * tag V_SEC with PB, and user-control events tag it with CTRL.
 */
package com.yahoo.mobile.client.android.yvideosdk.analytics;

import android.os.Handler;

import com.yahoo.android.abr.AbrReport;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.config.FeatureManager;
import com.yahoo.mobile.client.share.logging.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;

public class SnoopyManager
{
    private static final String TAG = SnoopyManager.class.getSimpleName();

    private static final String PAUSE = "pause";
    private static final String PLAY = "play";

    /**
     * Passed as the sampling percentage for every event that logEvent sends.
     */
    private static final int LOG_DIRECT_SAMPLING_PERCENTAGE = 100;

    public static final int MIN_VIDEO_WATCHED_SECS = 3;

    public static final String PLAYER_TYPE_VSDK = "vsdk-android";
    /**
     * Values for Params.V_SEC: PB marks the playback events in this class and CTRL marks the
     * user-control events.
     */
    public static final String PB = "pb";
    public static final String CTRL = "ctrl";

    public static final String EVENT_TAG_VALUE = "V";

    /**
     * Values that logVideoStarted puts in DISPLAY_MODE: FULL only for a FULLSCREEN window state,
     * and WINDOW for every other state.
     */
    static final String FULL = "full";
    static final String WINDOW = "window";

    /**
     * Sent as VALUE by the display-mode toggle events: "1" from logDisplayModeFull and "0" from
     * logDisplayModeWindowed.
     */
    static final String FULL_VALUE_STRING = "1";
    static final String WINDOW_VALUE_STRING = "0";

    public static final String PLAYER_LOCATION_VALUE = "app";

    private final FeatureManager mFeatureManager;
    /**
     * Every event is built and sent on this handler's thread; logEvent posts to it instead of
     * calling Snoopy directly.
     */
    private final Handler mHandler;
    /**
     * Weak, so this manager does not keep the Snoopy instance alive; once the instance is
     * collected, logEvent drops events without any error.
     */
    private final WeakReference<YSNSnoopy> mSnoopyRef;

    /**
     * Uses the SDK's shared background handler, so YVideoSdk.getInstance() must already return a
     * usable instance when this constructor runs.
     */
    public SnoopyManager(final YSNSnoopy snoopy, final FeatureManager featureManager)
    {
        this(snoopy, featureManager, YVideoSdk.getInstance().getBackgroundHandler());
    }

    /**
     * Package-private variant that lets a caller choose the Handler that events are posted to.
     */
    SnoopyManager(final YSNSnoopy snoopy, final FeatureManager featureManager, final Handler handler)
    {
        mFeatureManager = featureManager;
        mSnoopyRef = new WeakReference<>(snoopy);
        mHandler = handler;
    }

    /**
     * Returns an empty EnumMap keyed by Params, ready to be filled and merged into a builder
     * through withParams.
     */
    public static EnumMap<Params, Object> newParams() {
        return new EnumMap<Params, Object>(Params.class);
    }

    /**
     * Supplies the per-video base parameters. Every log method except logVideoApiRequest starts
     * from the builder returned here and adds its own entries to that same builder in place.
     */
    public interface DefaultVideoParamProvider
    {
        ParamBuilder getDefaultParams();
    }

    /**
     * Mutable, unsynchronized collector of event parameters: typed Params entries in an EnumMap,
     * plus optional free-form string-keyed extras. build() wraps these maps rather than copying
     * them.
     */
    public static final class ParamBuilder
    {
        private final EnumMap<Params, Object> params;

        /**
         * Null until the first extra parameter arrives; it may end up being the very map a caller
         * passed to withExtraParams.
         */
        private Map<String, Object> extraParams;

        private ParamBuilder() {
            params = new EnumMap<Params, Object>(Params.class);
        }

        /**
         * Copies only the typed Params entries into a new EnumMap, so later changes to either
         * builder stay separate; the extras of copyFrom are not carried over.
         */
        private ParamBuilder(final ParamBuilder copyFrom) {
            params = new EnumMap<Params, Object>(copyFrom.params);
        }

        public static ParamBuilder newInstance() {
            return new ParamBuilder();
        }

        public static ParamBuilder newInstance(final ParamBuilder copyFrom) {
            return new ParamBuilder(copyFrom);
        }

        /**
         * Null values are skipped, so an absent value leaves any earlier entry for the key in
         * place, while a non-null value replaces it. Boxed primitives are never null, so numeric
         * and boolean arguments are always stored.
         */
        public final ParamBuilder withParam(final Params key, final Object value) {
            if(value != null)
                params.put(key, value);

            return this;
        }

        /**
         * Merges all entries of extra and overwrites entries that already exist for the same keys;
         * a null or empty map changes nothing.
         */
        public final ParamBuilder withParams(final EnumMap<Params, Object> extra) {
            if(extra != null && !extra.isEmpty()) {
                params.putAll(extra);
            }

            return this;
        }

        /**
         * Null values are ignored; a repeated key replaces its earlier value.
         */
        public final ParamBuilder withExtraParam(final String key, final Object value) {
            if(value != null) {

                // Allocated lazily, only once an extra parameter is added.
                if(extraParams == null) {
                    // TreeMap keeps the parameters sorted by key.
                    extraParams = new TreeMap<String, Object>();
                }

                extraParams.put(key, value);
            }

            return this;
        }

        /**
         * If no extras exist yet, the given map itself is kept rather than copied. Later
         * withExtraParam calls then write into the caller's map, and the caller's own later edits
         * show up in this builder. Otherwise the map's entries are copied into the existing
         * extras, replacing duplicates.
         */
        public final ParamBuilder withExtraParams(final Map<String, Object> extra) {
            if(extra != null) {
                if(extraParams != null) {
                    extraParams.putAll(extra);
                } else {
                    extraParams = extra;
                }
            }

            return this;
        }

        public final Map<String, Object> build()
        {
            // Returns a live view over this builder's maps, not a snapshot, so entries added
            // afterwards still appear in it. Because logEvent calls build() only when its Runnable
            // runs, the builder's contents at that moment are what gets sent.
            return extraParams != null ? new EnumToStringMap(params, extraParams) : new EnumToStringMap(params);
        }
    }

    /**
     * Read view that presents an EnumMap keyed by Params as a String-keyed map, using each
     * constant's key field, followed by the extra entries. Only entrySet is overridden, so
     * AbstractMap's get, containsKey and similar methods scan entries in that order. For example,
     * params {V_SEC=pb} with extras {foo=1} iterates as V_sec=pb and then foo=1. If an extra were
     * also named V_sec, both entries would be listed, and get("V_sec") would return the typed one
     * because it is found first.
     */
    static class EnumToStringMap extends AbstractMap<String, Object>
    {
        final EnumMap<Params, Object> params;
        /**
         * Null when there are no extras; the iterator and size() both treat null as empty.
         */
        final Map<String, Object> extraParams;

        EnumToStringMap(final EnumMap<Params, Object> paramsRef) {
            params = paramsRef;
            extraParams = null;
        }

        EnumToStringMap(final EnumMap<Params, Object> paramsRef, final Map<String, Object> extra) {
            params = paramsRef;
            extraParams = extra;
        }

        @Override
        public Set<Map.Entry<String, Object>> entrySet()
        {
            return new AbstractSet<Entry<String, Object>>()
            {

                @Override
                public Iterator<Entry<String, Object>> iterator()
                {
                    return new Iterator<Entry<String, Object>>()
                    {

                        // Typed entries come first, in Params declaration order, because an
                        // EnumMap iterates by ordinal.
                        final Iterator<Entry<Params, Object>> iter = params.entrySet().iterator();
                        // Extras follow in the order of their underlying map, which is sorted by
                        // key when that map is the TreeMap created by withExtraParam.
                        final Iterator<Entry<String, Object>> extraIter = extraParams == null ? null : extraParams.entrySet().iterator();

                        @Override
                        public boolean hasNext()
                        {
                            // Stays true while either source still has entries left.
                            return iter.hasNext() || (extraIter != null && extraIter.hasNext());
                        }

                        @Override
                        public Entry<String, Object> next()
                        {
                            // Drains the typed entries before touching the extras, so a caller
                            // sees every Params key before any extra key.
                            if (iter.hasNext()) {
                                final Entry<Params, Object> paramEntry = iter.next();
                                // Wraps the enum entry so that its key reads as the Params key
                                // string while its value passes straight through.
                                return new Entry<String, Object>()
                                {
                                    @Override
                                    public String getKey()
                                    {
                                        return paramEntry.getKey().key;
                                    }

                                    @Override
                                    public Object getValue()
                                    {
                                        return paramEntry.getValue();
                                    }

                                    @Override
                                    public Object setValue(Object object)
                                    {
                                        // Writes through to the builder's EnumMap and returns the
                                        // value held before the write.
                                        final Object oldVal = paramEntry.getValue();
                                        paramEntry.setValue(object);
                                        return oldVal;
                                    }

                                };
                            } else {
                                if(extraIter != null) {
                                    return extraIter.next();
                                }

                                // Reached only when both sources are exhausted, which matches the
                                // Iterator contract for next().
                                throw new NoSuchElementException();
                            }
                        }

                        @Override
                        public void remove()
                        {
                            iter.remove();
                        }

                    };
                }

                @Override
                public int size()
                {
                    // Counts both maps in full, so a key present in both is counted twice.
                    return params.size() + (extraParams == null ? 0 : extraParams.size());
                }

            };
        }
    }

    public static final int SAMPLE_NONE = -1;
    public static final int SAMPLE_VIDEO_PROGRESS = 100;

    /**
     * SOURCE retention means the compiler drops this annotation; it only marks int values in
     * source code as sampling percentages.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SamplingPercentages {}

    /**
     * Tags the provider's base parameters as a playback event and adds nothing else.
     */
    public void logVideoRequested(final DefaultVideoParamProvider paramProvider) {
        Log.d(TAG, "Video requested");
        final ParamBuilder params = paramProvider.getDefaultParams().withParam(Params.V_SEC, PB);
        logEvent(SnoopyEvent.VIDEO_REQUESTED, params);
    }

    public void logVideoPlayerInit(final DefaultVideoParamProvider paramProvider, final long playerInitTime)
    {
        // The init time is autoboxed to a Long, so it is always stored.
        final ParamBuilder params = paramProvider.getDefaultParams().withParam(Params.V_SEC, PB).withParam(Params.PLAYER_INIT_TIME, playerInitTime);
        logEvent(SnoopyEvent.VIDEO_PLAYER_INITIALIZED, params);
    }

    /**
     * Starts from an empty builder instead of a provider, so at most these six fields are sent; a
     * null url, respLen or instrument is simply left out.
     */
    public void logVideoApiRequest(final String url, final long latency, final int httpCode, final String respLen, final String instrument)
    {
        final ParamBuilder params = ParamBuilder.newInstance()
                .withParam(Params.V_SEC, PB)
                .withParam(Params.URL, url)
                .withParam(Params.LATENCY, latency)
                .withParam(Params.HTTP_CODE, httpCode)
                .withParam(Params.RESP_LEN, respLen)
                .withParam(Params.INSTRUMENT, instrument);
        logEvent(SnoopyEvent.VIDEO_API_CALL, params);
    }

     /**
      * Any value the provider already set for one of these keys is replaced. RESUMED is sent as
      * the inverse of freshStart, so a fresh start reports false.
      */
     public void logVideoStarted(final DefaultVideoParamProvider paramProvider,
                                 final long creationTime,
                                 final long loadTime,
                                 final long apiCallTime,
                                 final long rendererTime,
                                 final long autoPlayLatency,
                                 final long userClickLatency,
                                 final YVideoPlayer.WindowState windowState,
                                 final long durationWatched,
                                 final boolean freshStart,
                                 final int hlsPre) {
        Log.d(TAG, "Video started");

        // Any window state other than FULLSCREEN, including null, counts as windowed.
        final String displayStatus = windowState == YVideoPlayer.WindowState.FULLSCREEN ? FULL : WINDOW;
        final ParamBuilder params = paramProvider.getDefaultParams()
                .withParam(Params.V_SEC, PB)
                .withParam(Params.DISPLAY_MODE, displayStatus)
                .withParam(Params.DURATION_WATCHED, durationWatched)
                .withParam(Params.PLAYER_CONSTRUCTION_TIME, creationTime)
                .withParam(Params.LOAD_TIME, loadTime)
                .withParam(Params.METADATA_FETCH_TIME, apiCallTime)
                .withParam(Params.RENDERER_CREATION_TIME, rendererTime)
                .withParam(Params.AUTOPLAY_LATENCY, autoPlayLatency)
                .withParam(Params.USER_CLICK_LATENCY, userClickLatency)
                .withParam(Params.RESUMED, !freshStart)
                .withParam(Params.HLS_PRE, hlsPre);

        logEvent(SnoopyEvent.VIDEO_STARTED, params);
    }

    /**
     * Stall reports carry the producer collection period in the generic VALUE slot, alongside the
     * position and the time watched.
     */
    public void logVideoStalled(final DefaultVideoParamProvider paramProvider,
                                final long playbackPosition,
                                final long producerCollectionPeriod,
                                final long durationWatched) {
        final ParamBuilder params = paramProvider.getDefaultParams()
                .withParam(Params.PLAYBACK_POSITION, playbackPosition)
                .withParam(Params.VALUE, producerCollectionPeriod)
                .withParam(Params.DURATION_WATCHED, durationWatched)
                .withParam(Params.V_SEC, PB);

        logEvent(SnoopyEvent.VIDEO_STALLED, params);
    }

    /**
     * Sends the same parameter set as logVideoStalled; only the event name differs.
     */
    public void logVideoStalledBeforeFirstFrame(final DefaultVideoParamProvider paramProvider,
                                                final long playbackPosition,
                                                final long producerCollectionPeriod,
                                                final long durationWatched) {
        final ParamBuilder params = paramProvider.getDefaultParams()
                .withParam(Params.PLAYBACK_POSITION, playbackPosition)
                .withParam(Params.VALUE, producerCollectionPeriod)
                .withParam(Params.DURATION_WATCHED, durationWatched)
                .withParam(Params.V_SEC, PB);

        logEvent(SnoopyEvent.VIDEO_STALLED_BEFORE_FIRST_FRAME, params);
    }

    /**
     * VALUE holds the bit rate before the change and VALUE_E the bit rate after it, for example
     * 800000 and 1200000 for an upgrade between those rates.
     */
    public void logBitRateChanged(final DefaultVideoParamProvider videoParamProvider, final long previousBitRate, final long currentBitRate, final long playbackPosition, final long durationWatched) {
        final ParamBuilder params = videoParamProvider.getDefaultParams()
                .withParam(Params.PLAYBACK_POSITION, playbackPosition)
                .withParam(Params.VALUE, previousBitRate)
                .withParam(Params.VALUE_E, currentBitRate)
                .withParam(Params.DURATION_WATCHED, durationWatched)
                .withParam(Params.V_SEC, PB);

        logEvent(SnoopyEvent.VIDEO_BIT_RATE_CHANGED, params);
    }

    /**
     * A null bufferInfo is skipped, so BUFFERING_INFO is then either absent or keeps whatever
     * value the provider set.
     */
    public void logVideoProgress(final DefaultVideoParamProvider paramProvider,
                                 final long watchDuration,
                                 final String bufferInfo,
                                 final long watchDurationSinceLastEvent)
    {
        final ParamBuilder params = paramProvider.getDefaultParams()
                            .withParam(Params.DURATION_WATCHED, watchDuration)
                            .withParam(Params.BUFFERING_INFO, bufferInfo)
                            .withParam(Params.V_SEC, PB)
                            .withParam(Params.DURATION_WATCHED_SINCE_LAST_EVENT, watchDurationSinceLastEvent);

        logEvent(SnoopyEvent.VIDEO_PROGRESS, params);
    }

    /**
     * A null report is still logged, with fixed placeholder text in INFO instead of the report's
     * JSON.
     */
    public void logAbrAnalytics(final DefaultVideoParamProvider videoParamProvider, final AbrReport abrReport) {
        final ParamBuilder params = videoParamProvider.getDefaultParams()
                .withParam(Params.V_SEC, PB)
                .withParam(Params.INFO, abrReport == null ? "abrAnalytics is disabled" : abrReport.toJson());

        logEvent(SnoopyEvent.VIDEO_ABR, params);
    }

    /**
     * Both durations are sent as given; no minimum such as MIN_VIDEO_WATCHED_SECS is checked here.
     */
    public void logVideoViewed(final DefaultVideoParamProvider paramProvider, final long watchDuration, final long watchSinceLastEvent)
    {
        final ParamBuilder params = paramProvider.getDefaultParams()
                .withParam(Params.V_SEC, PB)
                .withParam(Params.DURATION_WATCHED, watchDuration)
                .withParam(Params.DURATION_WATCHED_SINCE_LAST_EVENT, watchSinceLastEvent);
        logEvent(SnoopyEvent.VIDEO_VIEW, params);
    }

    public void logVideoCompleted(final DefaultVideoParamProvider paramProvider,
                          final long loadTime,
                          final long bufferTime,
                          final int percentViewed,
                          final long watchDuration,
                          final long watchSinceLastEvent)
    {
        // The provider's builder is modified in place by the chained calls below before it is
        // logged.
        final ParamBuilder params = paramProvider.getDefaultParams();
        params
                .withParam(Params.LOAD_TIME, loadTime)
                .withParam(Params.STALL_TIME, bufferTime)
                .withParam(Params.V_SEC, PB)
                .withParam(Params.DURATION_WATCHED, watchDuration)
                .withParam(Params.WATCHED_PERCENT, percentViewed)
                .withParam(Params.DURATION_WATCHED_SINCE_LAST_EVENT, watchSinceLastEvent);
        logEvent(SnoopyEvent.VIDEO_COMPLETED, params);
    }

    /**
     * Sends the same six fields as logVideoCompleted under a different event, so the two outcomes
     * differ only in which method the caller picks.
     */
    public void logVideoIncomplete(final DefaultVideoParamProvider paramProvider,
                                   final long loadTime,
                                   final long bufferTime,
                                   final int percentViewed,
                                   final long watchDuration,
                                   final long watchSinceLastEvent)
    {
        final ParamBuilder params = paramProvider.getDefaultParams();
        params
                .withParam(Params.LOAD_TIME, loadTime)
                .withParam(Params.STALL_TIME, bufferTime)
                .withParam(Params.V_SEC, PB)
                .withParam(Params.WATCHED_PERCENT, percentViewed)
                .withParam(Params.DURATION_WATCHED, watchDuration)
                .withParam(Params.DURATION_WATCHED_SINCE_LAST_EVENT, watchSinceLastEvent);
        logEvent(SnoopyEvent.VIDEO_INCOMPLETE, params);
    }

    public void logError(
            final DefaultVideoParamProvider paramProvider,
            final String errorCode,
            final String errorString,
            final long durationWatchedMs,
            final long playbackPositionMs,
            final String playerRendererType
    ) {
        // Writes the code and text to the local log before queuing the event. A null errorCode or
        // errorString is dropped from the event but appears as "null" in this log line.
        Log.e(TAG, "Logging ERROR: errorCode="+errorCode+" errorString="+errorString);
        final ParamBuilder params = paramProvider.getDefaultParams()
                .withParam(Params.ERROR_CODE, errorCode)
                .withParam(Params.ERROR_STRING,errorString)
                .withParam(Params.DURATION_WATCHED, durationWatchedMs)
                .withParam(Params.PLAYBACK_POSITION, (playbackPositionMs))
                .withParam(Params.PLAYER_RENDERER_TYPE, playerRendererType)
                .withParam(Params.V_SEC, PB);

        logEvent(SnoopyEvent.VIDEO_ERROR, params);
    }

    /**
     * Logged locally at error level, like logError, but the event carries only the code, the text
     * and V_SEC.
     */
    public void logWarn(final DefaultVideoParamProvider paramProvider, final String errorCode, final String errorString) {
        Log.e(TAG, "Logging WARN: ecode="+errorCode+" estring="+errorString);
        final ParamBuilder params = paramProvider.getDefaultParams()
                .withParam(Params.ERROR_CODE, errorCode)
                .withParam(Params.ERROR_STRING,errorString)
                .withParam(Params.V_SEC, PB);

        logEvent(SnoopyEvent.VIDEO_WARN, params);
    }

    /**
     * Same shape as logWarn under the info event; the local log line still uses error level.
     */
    public void logInfo(final DefaultVideoParamProvider paramProvider, final String errorCode, final String errorString) {
        Log.e(TAG, "Logging INFO: ecode="+errorCode+" estring="+errorString);
        final ParamBuilder params = paramProvider.getDefaultParams()
                .withParam(Params.ERROR_CODE, errorCode)
                .withParam(Params.ERROR_STRING,errorString)
                .withParam(Params.V_SEC, PB);

        logEvent(SnoopyEvent.VIDEO_INFO, params);
    }

    /**
     * From here on, the user-control methods tag V_SEC with CTRL and pass true as logEvent's
     * isDirect argument. VALUE is PLAY while playing and PAUSE otherwise.
     */
    public void logPlayPauseTap(final DefaultVideoParamProvider paramProvider, final boolean isPlaying, final long playbackPosition, final long watched) {
        final String playStatus = isPlaying ? PLAY : PAUSE;
        final ParamBuilder params = paramProvider.getDefaultParams()
                .withParam(Params.VALUE, playStatus)
                .withParam(Params.PLAYBACK_POSITION, playbackPosition)
                .withParam(Params.DURATION_WATCHED, watched)
                .withParam(Params.V_SEC, CTRL);
        logEvent(SnoopyEvent.VIDEO_PLAY_PAUSE_TAP, true, params);
    }

    /**
     * LOAD_TIME is reused for how long the scrub took, and VALUE and VALUE_E hold the positions
     * before and after, for example 30000 and then 45000 for a forward jump of 15000.
     */
    public void logPlaybackScrub(final DefaultVideoParamProvider paramProvider, final long scrubDuration, final long currentPosition, final long newPosition, final long watchedDuration) {
        final ParamBuilder params = paramProvider.getDefaultParams()
                .withParam(Params.LOAD_TIME, scrubDuration)
                .withParam(Params.VALUE, currentPosition)
                .withParam(Params.VALUE_E, newPosition)
                .withParam(Params.DURATION_WATCHED, watchedDuration)
                .withParam(Params.V_SEC, CTRL);
        logEvent(SnoopyEvent.PLAYBACK_SCRUB, true, params);
    }

    public void logVolumeTap(final DefaultVideoParamProvider paramProvider, final boolean muted, final long position) {
        // Muted is sent as "0" and unmuted as "1".
        final String value = muted ? "0" : "1";
        final ParamBuilder params = paramProvider.getDefaultParams()
                .withParam(Params.VALUE, value)
                .withParam(Params.PLAYBACK_POSITION, position)
                .withParam(Params.V_SEC, CTRL);
        logEvent(SnoopyEvent.VOLUME_TAP, true, params);
    }

    /**
     * Volume levels arrive as strings and are sent unchanged; a null level is left out.
     */
    public void logVolumeChange(final DefaultVideoParamProvider paramProvider, final String volumeFrom, final String volumeTo, final long position) {
        final ParamBuilder params = paramProvider.getDefaultParams()
                .withParam(Params.VALUE, volumeFrom)
                .withParam(Params.VALUE_E, volumeTo)
                .withParam(Params.PLAYBACK_POSITION, position)
                .withParam(Params.V_SEC, CTRL);
        logEvent(SnoopyEvent.VOLUME_CHANGE, true, params);
    }

    public void logChromeToggle(final DefaultVideoParamProvider paramProvider, final boolean isChromeHidden, final long position) {
        // Reports visibility, so hidden chrome becomes "0" and shown chrome becomes "1".
        final String chromeShown = isChromeHidden ? "0" : "1";
        final ParamBuilder params = paramProvider.getDefaultParams()
                .withParam(Params.VALUE, chromeShown)
                .withParam(Params.PLAYBACK_POSITION, position)
                .withParam(Params.V_SEC, CTRL);
        logEvent(SnoopyEvent.CHROME_TOGGLE, true, params);
    }

    public void logCaptionsToggle(final DefaultVideoParamProvider paramProvider, final boolean captionsEnabled, final long position) {
        // Stored as a Boolean object, unlike the "0"/"1" strings used by the volume and chrome
        // toggles.
        final ParamBuilder params = paramProvider.getDefaultParams()
                .withParam(Params.VALUE, captionsEnabled)
                .withParam(Params.PLAYBACK_POSITION, position)
                .withParam(Params.V_SEC, CTRL);
        logEvent(SnoopyEvent.CAPTIONS_BUTTON_TAP, true, params);
    }

    public void logPlaylistScroll(final DefaultVideoParamProvider paramProvider) {
        final ParamBuilder params = paramProvider.getDefaultParams().withParam(Params.V_SEC, CTRL);
        logEvent(SnoopyEvent.PLAYLIST_SCROLL, true, params);
    }

    /**
     * Adds only the playback position to the base parameters.
     */
    public void logAdClick(final DefaultVideoParamProvider paramProvider, final long position) {
        final ParamBuilder params = paramProvider.getDefaultParams()
                .withParam(Params.PLAYBACK_POSITION, position)
                .withParam(Params.V_SEC, CTRL);
        logEvent(SnoopyEvent.AD_CLICK, true, params);
    }

    /**
     * Shared by the two public display-mode methods, which differ only in the VALUE string they
     * pass.
     */
    private void logDisplayModeToggle(final DefaultVideoParamProvider paramProvider, final long position, final String displayMode) {
        final ParamBuilder params = paramProvider.getDefaultParams()
                .withParam(Params.VALUE, displayMode)
                .withParam(Params.PLAYBACK_POSITION, position)
                .withParam(Params.V_SEC, CTRL);
        logEvent(SnoopyEvent.DISPLAY_MODE_TOGGLE, true, params);
    }

    public void logDisplayModeFull(final DefaultVideoParamProvider paramProvider, final long position) {
        logDisplayModeToggle(paramProvider, position, FULL_VALUE_STRING);
    }

    public void logDisplayModeWindowed(final DefaultVideoParamProvider paramProvider, final long position) {
        logDisplayModeToggle(paramProvider, position, WINDOW_VALUE_STRING);
    }

    /**
     * Overload used by the playback events; it passes false for isDirect.
     */
    private void logEvent(final SnoopyEvent event, final ParamBuilder params) {
        logEvent(event, false, params);
    }

    /**
     * Snoopy is looked up on the calling thread, and if it has been collected the event is dropped
     * with no log and no retry. Otherwise the Runnable holds the captured instance strongly until
     * it runs. build() and the feature manager's URL lookup both happen only at that later point,
     * on the handler's thread.
     */
    private void logEvent(final SnoopyEvent event, final boolean isDirect, final ParamBuilder paramsBuilder)
    {
        final YSNSnoopy ysnSnoopy = getSnoopyInstance();

        if(ysnSnoopy != null) {
            // Events are logged on the handler's thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Don't throttle any of the snoopy direct events in the Video SDK
                    int percent = LOG_DIRECT_SAMPLING_PERCENTAGE;
                    // The SnoopyEvent's toString() supplies the event name that is sent.
                    ysnSnoopy.logDirectEvent(event.toString(), paramsBuilder.build(), percent, mFeatureManager.getLogVideoDirectUrl());
                }
            });
        }
    }

    /**
     * Copies each entry using its value's toString(), so a null value throws NullPointerException.
     * A later entry with a key already seen overwrites the earlier one. For an EnumToStringMap
     * holding V_sec=pb plus an extra V_sec=x, the result keeps x, because extras are iterated
     * last.
     */
    public static Map<String, String> convertObjectMapToStringMap(Map<String, Object> objectMap)
    {
        final Map<String, String> stringMap = new HashMap<String, String>();

        for(Map.Entry<String, Object> objEntry : objectMap.entrySet()) {
            stringMap.put(objEntry.getKey(), objEntry.getValue().toString());
        }

        return stringMap;
    }

    public interface MetasrcType {
        public static final String RAW_URL = "rawurl";
        public static final String CARMOT = "carmot";
    }

    /**
     * Each constant's key is the string sent as the parameter name. EnumToStringMap reads that
     * key, and declaration order sets the order in which typed entries are iterated.
     */
    public enum Params {
        LOAD_TIME("ffdt"),
        PROVIDER_ID("v_provid"),
        VIDEO_TITLE("title"),
        V_SEC("V_sec"),
        DISPLAY_MODE("disp"),
        DURATION_WATCHED("dur"),
        DURATION_WATCHED_SINCE_LAST_EVENT("dur_d"),
        AUTOPLAY_LATENCY("apl"),
        USER_CLICK_LATENCY("ucl"),
        HLS_PRE("hlspre"),
        RESUMED("rsm"),
        PLAYBACK_POSITION("play_pos"),
        WATCHED_PERCENT("watchpct"),
        STALL_TIME("stall_t"),
        ERROR("error"),
        ERROR_TYPE("err_type"),
        VALUE("value"),
        VALUE_E("value_e"),
        BUFFERING_INFO("buff_info"),
        RENDERER_CREATION_TIME("trcreate"),
        PLAYER_INIT_TIME("tinit"),
        PLAYER_CONSTRUCTION_TIME("consl"),
        METADATA_FETCH_TIME("tmeta_call"),
        URL("url"),
        LATENCY("latency"),
        HTTP_CODE("http_code"),
        RESP_LEN("resp_len"),
        INSTRUMENT("instrument"),
        INFO("info"),
        PLAYER_RENDERER_TYPE("prt"),
        PLAYER_TYPE("pltype"),
        AUTOPLAY("auto"),
        CDN("cdn"),
        STREAM_TYPE("st"),
        OBSERVED_BITRATE("ob"),
        INDICATED_BITRATE("bit"),
        MAX_ALLOWED_BITRATE("mab"),
        SITE("site"),
        PLAYER_VERSION("pver"),
        EXO_VERSION("exo_ver"),
        PLAYER_SESSION("pls"),
        VIDEO_SESSION("vs"),
        VIDEO_LENGTH("vlng"),
        VIDEO_ID("pstaid"),
        VIDEO_TYPE("type"),
        RANDOM("t"),
        SPACE_ID("s"),
        META_SRC("metasrc"),
        LMS_ID("lms_id"),
        PSZ("psz"),
        LBL("lbl"),
        SYND("synd"),
        SND("snd"),
        PLAYER_LOCATION("loc"),
        CONTINUOUS_PLAY_COUNT("cont"),
        CLOSED_CAPTION_SETTING("ccap"),
        CLOSED_CAPTION_AVAILABLE("ccav"),
        RC_MODE("rcmode"),
        ERROR_CODE("ecode"),
        ERROR_STRING("estring"),
        EXPERIENCE_NAME("expn"),
        EXPERIENCE_MODE("expm"),
        EVENT_TAG_KEY("_V"),
        PLAYLIST_ID("pl_uuid"),
        PLAYLIST_INTR("pl_intr"),
        ATLAS_MARKER("am")
        ;

        Params(String key) {
            this.key = key;
        }

        public final String key;
    }

    public YSNSnoopy getSnoopyInstance()
    {
        // Returns null once the referenced instance has been garbage collected.
        return mSnoopyRef == null ? null : mSnoopyRef.get();
    }
}
