/*
 * Reads tunable settings for the video SDK from a remote config service, and uses built-in
 * defaults when a key has no value. The constructor prepares the supplied YConfig and registers a
 * listener that marks the config resolved on success or on error. getConfig then fetches the
 * "vsdk-android" domain manager once and caches it, warning once if it is called before that
 * point. Many getters read the domain manager first and pass that result as the fallback to the
 * default manager's lookup, which is made last. useExoplayer2 also checks a per-package gatekeeper
 * map, and getErrorTimeout switches keys based on it.
 */
package com.yahoo.mobile.client.android.yvideosdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.android.config.ConfigManager;
import com.yahoo.android.config.ConfigError;
import com.yahoo.android.config.ConfigListener;
import com.yahoo.android.config.YConfig;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to handle feature configurations
 */
public class FeatureManager {
    private static final String TAG = FeatureManager.class.getSimpleName();
    /**
     * Domain whose manager getConfig caches; every domain-level key in this class is read from it.
     */
    private static final String DOMAIN = "vsdk-android";
    private static final String DEFAULT_COMSCORE_URL_LOGGER = "https://sb.scorecardresearch.com/p2";
    private static final String DEFAULT_LOG_VIDEO_DIRECT_URL = "video-log.example";

    /**
     * Default request templates returned as they are; the bracketed tokens are not filled in
     * anywhere in this class.
     */
    private static final String DEFAULT_NFL_URL_PREROLL="https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/NETWORK_CODE/league.[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Dpreroll%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]";
    private static final String DEFAULT_NFL_URL_LOADER="https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/NETWORK_CODE/league.[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Donloader%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]";
    private static final String DEFAULT_NFL_URL_CLUBS="https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/NETWORK_CODE/team.[CLUB].[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Dpreroll%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]";

    /**
     * Returned by the three period getters when the config lacks their keys; this class does not
     * convert or check them.
     */
    private static final int DEFAULT_NFL_PERIOD_USER_FREE = 240;
    private static final int DEFAULT_NFL_PERIOD_USER_PREMIUM = 3600;
    private static final int DEFAULT_NFL_PERIOD_ONLOADER = 3600;
    /**
     * 8 * 1000 = 8000 and 12 * 1000 = 12000, so the cellular default is the larger one.
     */
    private static final long DEFAULT_AD_TIMEOUT_WIFI = 8 * 1000;
    private static final long DEFAULT_AD_TIMEOUT_CELL = 12 * 1000;

    /**
     * Set by the listener on setup success or failure; while false, getConfig logs its warning.
     */
    private boolean mConfigResolved;
    // set to true when we let user know that their is no config setup
    private boolean mComplainedAlready;

    /**
     * Holds one %s placeholder, which this class never formats.
     */
    private static final String DEFAULT_SAPI_BASE_URL = "https://video-api" +
            ".example/v1/video/sapi/streams/%s";
    private static final String DEFAULT_SAPI_USER_AGENT = "Mozilla/5.0 (Linux; Android 4.4; Nexus 5 Build/KRT16M)" +
            " AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36" +
            " MobileScreen/74 (Android Screen; 1.0.0) (hammerhead;LGE;Nexus 5;4.4/KRT16M)";
    private static final boolean DEFAULT_SAPI_USER_AGENT_OVERRIDE_DISABLED = false;

    /**
     * Long.MAX_VALUE is the largest possible long, so any cap set in config is lower than these
     * defaults.
     */
    private static final long DEFAULT_MAX_BIT_RATE_CELL = Long.MAX_VALUE;
    private static final long DEFAULT_MAX_BITRATE_WIFI = Long.MAX_VALUE;

    private static final int DEFAULT_SAPI_TIMEOUT_MS = 10 * 1000;
    private static final int DEFAULT_SAPI_MINIMUM_RETRY_INTERVAL_MS = 1000;
    private static final int DEFAULT_BUFFER_TIMEOUT_BEFORE_AUTO_RETRY_MS = 30 * 1000;
    /**
     * getErrorTimeout returns 30000 under exoplayer2_error_timeout_ms when useExoplayer2 is true,
     * and 60000 under error_timeout_ms otherwise.
     */
    private static final int DEFAULT_ERROR_TIMEOUT = 60 * 1000;
    private static final int DEFAULT_ERROR_TIMEOUT_EXOPLAYER2 = 30 * 1000;
    private static final int DEFAULT_SAPI_BACKOFF_MULTIPLIER = 2;
    private static final int DEFAULT_SAPI_FAILOVER_THRESHOLD = 3;


    private static final boolean DEFAULT_USE_HLSPRE = false;
    private static final boolean DEFAULT_USE_EXOPLAYER2 = true;
    private static final boolean DEFAULT_USE_TEXTURE_VIEW_EXOPLAYER = true;

    private static final boolean DEFAULT_CUSTOM_BANDWIDTHMETER = true;
    private static final boolean DEFAULT_CUSTOM_LOADCONTROL = true;
    private static final boolean DEFAULT_CUSTOM_ADAPTION = true;

    /**
     * Defaults for the ExoPlayer tuning getters; most of those getters let both the domain config
     * and the default manager override them.
     */
    private static final int EXO_SWITCHMANAGER_TIMER_INTERVAL_MS = 1000;
    private static final int EXO_COLLECTION_INTERVAL_MS = 100;
    private static final int EXO_MAX_INITIAL_BITRATE = 800000;
    private static final int EXO_MIN_DURATION_FOR_QUALITY_INCREASE_MS = 6000;
    private static final int EXO_MIN_DURATION_FOR_QUALITY_INCREASE_AFTER_REBUFFER_MS = 20000;
    private static final int EXO_MAX_DURATION_FOR_QUALITY_DECREASE_MS = 10000;
    private static final int EXO_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS = 25000;
    private static final float EXO_BW_ADJUSTMENT_FACTOR = 0.75F;
    private static final int EXO_SAMPLE_QUEUE_LENGTH = 30;
    private static final int EXO_INSTANCE_SAMPLE_QUEUE_LENGTH = 5;
    /**
     * Public, so other classes can read these buffer defaults directly without calling the
     * getters.
     */
    public static final int EXO_MIN_BUFFER_MS = 15000;
    public static final int EXO_MAX_BUFFER_MS = 30000;
    public static final int EXO_BUFFER_FOR_PLAYBACK_MS = 100;
    public static final int EXO_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5000;
    private static final int EXO_OKHTTP_RETRY_COUNT = 6;
    private static final int EXO_OKHTTP_READ_TIMEOUT_MS = 10000;
    private static final int EXO_OKHTTP_CONNECT_TIMEOUT_MS = 10000;


    /** map of video uuids to custom failover urls **/
    private static final String KEY_FAILOVER_UUIDS = "sapi_failover_uuids";

    private static final String KEY_USE_HLS_PRE = "use_hlspre";
    private static final String KEY_USE_EXOPLAYER2 = "use_exoplayer2";
    private static final String KEY_ABR_ANALYTICS_MODE = "abr_analytics_mode";

    private static final String KEY_AD_ENABLED_LIGHTBOX = "enable_ads_lighbox";
    private static final String KEY_AD_ENABLED_SMARTTOP = "enable_ads_smarttop";

    /**
     * The YConfig passed to the constructor; every default-manager lookup goes through it.
     */
    private YConfig mConfigManager;
    /**
     * Filled in by the first getConfig call and reused for the life of this instance.
     */
    private ConfigManager mCachedConfig;
    /**
     * Null until getComscoreLogUrl first runs, then holds that first value.
     */
    private String mCachedComscoreUrl = null;

    /**
     * Prepares the YConfig in order: a 10-minute timeout (600000 ms), enabled, a listener attached
     * so resolution is tracked, and the local cache cleared. The package name is taken from the
     * application context and later serves as the gatekeeper site key.
     */
    public FeatureManager(Context context, YConfig configManager) {
        mConfigManager = configManager;
        mConfigManager.setTimeoutMs(TimeUnit.MINUTES.toMillis(10));
        mConfigManager.setEnabled(true);
        mConfigManager.addListener(new ConfigManagerListener());
        mConfigManager.clearCache();
        applicationPackage = context.getApplicationContext().getPackageName();
    }

    /**
     * Success and error both count as resolved, so a failed load also stops getConfig from
     * warning.
     */
    private class ConfigManagerListener implements ConfigListener {
        @Override
        public void onSetupFinished() {
            Log.d(TAG, "Config setup finished.");
            mConfigResolved = true;
        }

        /**
         * Left empty; only setup completion or failure changes state here.
         */
        @Override
        public void onLoadExperiments() {
        }

        @Override
        public void onError(ConfigError error) {
            Log.e(TAG, "Unable to load config.", new RuntimeException(error.toString()));
            mConfigResolved = true;
        }
    }


    /**
     * Returns ConfigManager for "vsdk-android" domain
     */
    public ConfigManager getConfig() {
        // Warns at most once per instance. The IllegalAccessError is created only to give the log
        // a stack trace and is never thrown.
        if (!mConfigResolved && !mComplainedAlready) {
            Log.e(TAG, "ConfigManager has not been setup, default values are used! Please run " +
                    "ConfigManager.getInstance(context).setup().", new IllegalAccessError());
            mComplainedAlready = true;
        }

        // Fetched on first use and then kept, even when that first use comes before setup has
        // resolved.
        if (mCachedConfig == null){
            this.mCachedConfig = mConfigManager.getManager(DOMAIN, ConfigManager.LocalCachePolicy
                    .UseLocalCacheNoDisqualification);
        }
        return mCachedConfig;
    }

    public String getSapiBaseUrl() {
        // Reverses the usual order: a non-empty value from the default manager wins outright.
        // TextUtils.isEmpty treats null and "" alike, and either one falls through to the domain
        // value or the template.
        String sapiBaseUrl = mConfigManager.getDefaultManager().getString("sapi_base_url");
        if(!TextUtils.isEmpty(sapiBaseUrl)){
            return sapiBaseUrl;
        }
        return getConfig().getString("sapi_base_url", DEFAULT_SAPI_BASE_URL);
    }

    public String getSapiUserAgent() {
        return getConfig().getString("sapi_user_agent",  DEFAULT_SAPI_USER_AGENT);
    }

    public boolean isSapiUserAgentOverrideDisabled() {
        return getConfig().getBoolean("sapi_user_agent_override_disabled",
                DEFAULT_SAPI_USER_AGENT_OVERRIDE_DISABLED);
    }

    public String getComscoreLogUrl() {
        // Read only once, so later changes to comscore_url_logger are not seen by this instance.
        if (mCachedComscoreUrl == null) {
            mCachedComscoreUrl = getConfig().getString("comscore_url_logger", DEFAULT_COMSCORE_URL_LOGGER);
        }
        return mCachedComscoreUrl;
    }

    public int getNflFreeUserPeriod() {
        return getConfig().getInt("nfl_period_user_free", DEFAULT_NFL_PERIOD_USER_FREE);
    }

    public int getNflPremiumUserPeriod() {
        return getConfig().getInt("nfl_period_user_premium", DEFAULT_NFL_PERIOD_USER_PREMIUM);
    }

    public int getNflOnloaderPeriod() {
        return getConfig().getInt("nfl_period_onloader", DEFAULT_NFL_PERIOD_ONLOADER);
    }

    public String getNflPrerollUrl() {
        return getConfig().getString("nfl_url_preroll", DEFAULT_NFL_URL_PREROLL);
    }

    public String getNflLoaderUrl() {
        return getConfig().getString("nfl_url_loader", DEFAULT_NFL_URL_LOADER);
    }

    public String getNflClubsUrl() {
        return getConfig().getString("nfl_url_clubs", DEFAULT_NFL_URL_CLUBS);
    }

    public long getAdWifiTimeout() {
        return getConfig().getLong("ad_timeout_wifi", DEFAULT_AD_TIMEOUT_WIFI);
    }

    public long getAdCellTimeout() {
        return getConfig().getLong("ad_timeout_cell", DEFAULT_AD_TIMEOUT_CELL);
    }

    public String getLogVideoDirectUrl() {
        return getConfig().getString("log_video_direct_url", DEFAULT_LOG_VIDEO_DIRECT_URL);
    }

    public boolean useTextureViewWithExoplayer() {
        return getConfig().getBoolean("use_texture_view_exoplayer", DEFAULT_USE_TEXTURE_VIEW_EXOPLAYER);
    }

    public int getSapiTimeoutMs() {
        return getConfig().getInt("sapi_timeout_ms", DEFAULT_SAPI_TIMEOUT_MS);
    }

    public int getSapiMinimumRetryIntervalMs() {
        return getConfig().getInt("sapi_minimum_retry_interval_ms", DEFAULT_SAPI_MINIMUM_RETRY_INTERVAL_MS);
    }

    public int getBufferTimeoutBeforeAutoRetryMs() {
        return getConfig().getInt("buffer_timeout_before_auto_retry_ms", DEFAULT_BUFFER_TIMEOUT_BEFORE_AUTO_RETRY_MS);
    }

    public int getErrorTimeout() {
        if (useExoplayer2()){
            return getConfig().getInt("exoplayer2_error_timeout_ms", DEFAULT_ERROR_TIMEOUT_EXOPLAYER2);
        } else {
            return getConfig().getInt("error_timeout_ms", DEFAULT_ERROR_TIMEOUT);
        }
    }

    public int getSapiBackoffMultiplier() {
        return getConfig().getInt("sapi_backoff_multiplier", DEFAULT_SAPI_BACKOFF_MULTIPLIER);
    }

    public int getSapiFailoverThreshold() {
        return getConfig().getInt("sapi_failover_threshold", DEFAULT_SAPI_FAILOVER_THRESHOLD);
    }

    public String getSapiFailoverUrl(String uuid) {
        JSONObject sapiFailoverUuidsJsonObject = getConfig().getJsonObject(KEY_FAILOVER_UUIDS);
        // optString returns "" for an unknown uuid, so callers get "" both when the map is absent
        // and when the uuid has no entry.
        return sapiFailoverUuidsJsonObject != null ? sapiFailoverUuidsJsonObject.optString
                (uuid) : "";
    }

    public boolean useHlsPre(){
        // True if either manager enables use_hlspre, so a false in one cannot cancel a true in the
        // other; both lookups default to false.
        boolean useHlsPre = getConfig().getBoolean(KEY_USE_HLS_PRE, DEFAULT_USE_HLSPRE) || mConfigManager.getDefaultManager().getBoolean(KEY_USE_HLS_PRE, DEFAULT_USE_HLSPRE);
        return useHlsPre;
    }


    /**
     * Defines the time interval used by the SwitchManager Timer.
     */
    public int getExoSwitchManagerTimerIntervalMs(){
        int val = getConfig().getInt("exo_switchmanager_timer_interval_ms",
                EXO_SWITCHMANAGER_TIMER_INTERVAL_MS);
        // The domain value, or 1000 if it is unset, becomes the default manager's fallback, so a
        // value set there takes precedence. Example: domain 500 and no key in the default manager
        // gives 500; add 2000 there and 2000 is returned.
        return mConfigManager.getDefaultManager().getInt("exo_switchmanager_timer_interval_ms",
                val);
    }

    /**
     * Defines if the Bandwidth Calculations are Custom, or Exoplayer's standard calculations
     */
    public boolean useCustomBandwidthMeter(){
        boolean bool = getConfig().getBoolean("use_custom_bandwidthmeter", DEFAULT_CUSTOM_BANDWIDTHMETER);
        // Same layering as the timer interval: default manager, then domain, then true.
        return mConfigManager.getDefaultManager().getBoolean("use_custom_bandwidthmeter", bool);
    }

    /**
     * Defines if we use custom LoadControl or not.
     */
    public boolean useCustomLoadControl(){
        boolean bool = getConfig().getBoolean("use_custom_loadcontrol", DEFAULT_CUSTOM_LOADCONTROL);
        return mConfigManager.getDefaultManager().getBoolean("use_custom_loadcontrol", bool);
    }
    /**
     * Defines if we use custom Adaptation or not.
     */
    public boolean useCustomAdaption(){
        boolean bool = getConfig().getBoolean("use_custom_adaption", DEFAULT_CUSTOM_ADAPTION);
        return mConfigManager.getDefaultManager().getBoolean("use_custom_adaption", bool);
    }

    /**
     * Defines the time interval between Quality metrics poll calls
     */
    public int getExoCollectionInterval(){
        int val = getConfig().getInt("exo_collection_interval_ms",
                EXO_COLLECTION_INTERVAL_MS);
        // A domain value of 0 would pass through unchanged, since neither lookup range-checks it.
        return mConfigManager.getDefaultManager().getInt("exo_collection_interval_ms", val);
    }

    /**
     * Defines the maximum Video Bitrate that Exoplayer will initially start with.
     */
    public int getExoMaxInitialBitrate(){
        int val = getConfig().getInt("exo_max_initial_bitrate_bps",
                EXO_MAX_INITIAL_BITRATE);
        // With no overrides this returns 800000.
        return mConfigManager.getDefaultManager().getInt("exo_max_initial_bitrate_bps", val);
    }

    /**
     * Defines the Minimum duration of video buffered before exoplayer increases video quality.
     * Under normal playback conditions.
     */
    public int getExoMinDurationForQualityIncrease(){
        int val = getConfig().getInt("exo_min_dur_quality_increase_ms",
                EXO_MIN_DURATION_FOR_QUALITY_INCREASE_MS);
        return mConfigManager.getDefaultManager().getInt("exo_min_dur_quality_increase_ms", val);
    }

    /**
     * Defines the Minimum duration of video buffered before exoplayer increases video quality.
     * When the stream had just rebuffered.
     */
    public int getExoMinDurationForQualityIncreaseAfterRebuffer(){
        int val = getConfig().getInt(
                "exo_min_dur_quality_increase_after_rebuffer_ms",
                EXO_MIN_DURATION_FOR_QUALITY_INCREASE_AFTER_REBUFFER_MS);
        return mConfigManager.getDefaultManager().getInt(
                "exo_min_dur_quality_increase_after_rebuffer_ms", val);
    }

    /**
     * Defines the maximum duration of video that will be buffered to decrease playback quality.
     */
    public int getExoMaXDurationForQualityDecrease(){
        int val = getConfig().getInt("exo_max_dur_quality_decrease_ms",
                EXO_MAX_DURATION_FOR_QUALITY_DECREASE_MS);
        return mConfigManager.getDefaultManager().getInt("exo_max_dur_quality_decrease_ms", val);
    }

    /**
     * Defines the duration of video to retain after a discard when switching quality.
     */
    public int getExoMinDurationToRetainAfterDiscard(){
        int val = getConfig().getInt("min_duration_to_retai_after_discard_ms",
                EXO_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS);
        return mConfigManager.getDefaultManager().getInt("min_duration_to_retai_after_discard_ms",
                val);
    }

    /**
     * Defines the decision factor we use to compare what the Bandwidth meter says our available
     * bandwidth is, to the sum of our currently selected streams.
     */
    public float getExoBandwidthFactor(){
        // The float variant of the layered lookup; the result is 0.75 unless either manager sets
        // bandwidth_factor.
        float val = getConfig().getFloat("bandwidth_factor",
                EXO_BW_ADJUSTMENT_FACTOR);
        return mConfigManager.getDefaultManager().getFloat("bandwidth_factor", val);
    }

    /**
     * Defines the number of bandwidth samples to hold before flushing from the sliding
     * bandwidth window.
     */
    public int getExoBandwidthMeterSampleQueueLength(){
        int val = getConfig().getInt("bm_sample_queue_length",
                EXO_SAMPLE_QUEUE_LENGTH);
        return mConfigManager.getDefaultManager().getInt("bm_sample_queue_length", val);
    }

    /**
     * Defines the number of samples for an instance.
     */
    public int getExoBandwidthMeterInstanceSampleQueueLength(){
        int val = getConfig().getInt("bm_instance_sample_queue_length",
                EXO_INSTANCE_SAMPLE_QUEUE_LENGTH);
        return mConfigManager.getDefaultManager().getInt("bm_instance_sample_queue_length",
                val);
    }

    /**
     * Defines the minimum amount of video the player should buffer forward.
     */
    public int getExoMinBufferMs()
    {
        int val =
                getConfig().getInt("exo_min_buffer_ms", EXO_MIN_BUFFER_MS);
        // Read independently of getExoMaxBufferMs; the two values are not compared here.
        return mConfigManager.getDefaultManager().getInt("exo_min_buffer_ms", val);
    }

    /**
     * the maximum video bufferable before the player stops adding to the queue.
     */
    public int getExoMaxBufferMs()
    {
        int val =
                getConfig().getInt("exo_max_buffer_ms", EXO_MAX_BUFFER_MS);
        return mConfigManager.getDefaultManager().getInt("exo_max_buffer_ms", val);
    }

    /**
     * Amount of video buffered before playback starts.
     */
    public int getExoBufferForPlaybackMs()
    {
        int val =
                getConfig().getInt("exo_buffer_for_playback_ms", EXO_BUFFER_FOR_PLAYBACK_MS);
        return mConfigManager.getDefaultManager().getInt("exo_buffer_for_playback_ms", val);
    }

    /**
     * Amount of video buffered before playback resumes after a rebuffer.
     */
    public int getExoBufferForPlaybackAfterRebufferMs()
    {
        int val =
                getConfig().getInt("exo_buffer_for_playback_after_rebuffer_ms", EXO_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS);
        return mConfigManager.getDefaultManager().getInt("exo_buffer_for_playback_after_rebuffer_ms", val);
    }

    /**
     * For Chunk/Segment fetches, this represents the number of times that a chunk should be re-requested
     * before giving up.
     */
    public int getExoOkhttpRetryCount()
    {
        // These three OkHttp settings read only the domain manager, so the default manager cannot
        // change them.
        return getConfig().getInt("exo_okhttp_retry_count", EXO_OKHTTP_RETRY_COUNT);
    }

    /**
     * Read Timeout in milliseconds.
     */
    public int getExoOkhttpReadTimeoutMs(){
        return getConfig().getInt("exo_okhttp_read_timeout_ms", EXO_OKHTTP_READ_TIMEOUT_MS);
    }

    /**
     * connection timeout in milliseconds.
     */
    public int getExoOkhttpConnectTimeoutMs(){
        return getConfig().getInt("exo_okhttp_connect_timeout_us", EXO_OKHTTP_CONNECT_TIMEOUT_MS);
    }

    /**
     * Resolves a flag with optional per-package overrides. When enable_gatekeeper is true, it
     * finds the gatekeeper entry whose name matches key ignoring case, then looks in that entry's
     * "site" object for the package. Example: with gatekeeper
     * {"use_exoplayer2":{"site":{"all":false,"com.example.app":true}}}, package com.example.app
     * gets true and any other package gets false.
     */
    private boolean getBoolean(String key, boolean value, String bundle) {
        // Gatekeeper overrides are consulted only when enable_gatekeeper is true in the domain
        // config; it defaults to false.
        if (getConfig().getBoolean("enable_gatekeeper", false)) {
            JSONObject jsonObject = getConfig().getJsonObject("gatekeeper");
            if (jsonObject != null) {
                Iterator<String> keys = jsonObject.keys();
                while (keys != null && keys.hasNext()) {
                    String next = keys.next();
                    // Names are matched ignoring case; a name that does not match, or an entry
                    // that fails, lets the loop go on to later names.
                    if (next.equalsIgnoreCase(key)) {
                        try {
                            JSONObject propObject = (JSONObject) jsonObject.get(next);
                            if (propObject != null && propObject.has("site")) {
                                JSONObject siteObject = propObject.getJSONObject("site");

                                Iterator<String> siteKeys = siteObject.keys();
                                boolean foundAllMatch = false;
                                while (siteObject != null && siteKeys != null && siteKeys
                                        .hasNext()) {
                                    String siteKey = siteKeys.next();
                                    // An exact package match returns at once, while an "all" entry
                                    // is only remembered, so a package-specific value beats "all"
                                    // whatever order the keys come in.
                                    if (siteKey.equalsIgnoreCase(bundle)) {
                                        return siteObject.getBoolean(siteKey);
                                    } else if ("all".equalsIgnoreCase(siteKey)) {
                                        foundAllMatch = true;
                                    }
                                }
                                if (foundAllMatch) {
                                    return siteObject.getBoolean("all");
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is logged and skipped instead of thrown, so the
                            // lookup can still reach the layered fallback below.
                            Log.d(TAG, e.getMessage());
                        }
                    }
                }
            }
        }

        // Reached when the gatekeeper is off, has no entry for the key, or names neither the
        // package nor "all"; the usual default-manager-over-domain layering then applies.
        boolean val = getConfig().getBoolean(key, value);
        return mConfigManager.getDefaultManager().getBoolean(key, val);
    }


    /**
     * Host app package name, set in the constructor and matched against gatekeeper site keys.
     */
    private String applicationPackage;

    public boolean useExoplayer2() {
        // The only flag in this class resolved through the gatekeeper; with no config it is true.
        return getBoolean(KEY_USE_EXOPLAYER2, DEFAULT_USE_EXOPLAYER2, applicationPackage);
    }

    public int getAbrAnalyticsMode() {
        // Returns 0 when abr_analytics_mode is unset.
        return getConfig().getInt(KEY_ABR_ANALYTICS_MODE, 0x0);
    }

    public boolean isAdEnabledLightBox(){
        // Default-manager value over domain value, with false when neither sets the key, so ads in
        // this experience stay off unless enabled.
        boolean val = getConfig().getBoolean(KEY_AD_ENABLED_LIGHTBOX, false /** Ad are do not show unless explicitly enabled**/);
        return mConfigManager.getDefaultManager().getBoolean(KEY_AD_ENABLED_LIGHTBOX, val);
    }

    public boolean isAdEnabledSmartTop(){
        boolean val = getConfig().getBoolean(KEY_AD_ENABLED_SMARTTOP, false /** Ad are do not show unless explicitly enabled**/);
        return mConfigManager.getDefaultManager().getBoolean(KEY_AD_ENABLED_SMARTTOP, val);
    }

    public boolean isPopoutEnabled(){
        boolean val = getConfig().getBoolean("PopOutEnabled", false /** POP OUT is off unless explicitly enabled**/);
        // Same layering as the ad flags, under the key "PopOutEnabled" as written, with false as
        // the final default.
        return mConfigManager.getDefaultManager().getBoolean("PopOutEnabled", val);
    }

    public long getMeteredNetworkMaxBitrate() {
        // Domain manager only; the default is Long.MAX_VALUE for both the cellular and wifi caps.
        return getConfig().getLong("max_bit_rate_cell", DEFAULT_MAX_BIT_RATE_CELL);
    }

    public long getWifiMaxBitrate() {
        return getConfig().getLong("max_bit_rate_wifi", DEFAULT_MAX_BITRATE_WIFI);
    }
}
