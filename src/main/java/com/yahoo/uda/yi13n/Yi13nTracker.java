/*
 * Provides a process-wide event tracker. One lazily created instance is configured once through
 * start2, which reads the Properties, creates an SQLite-backed event store and a single-thread
 * executor, and queues background setup on that executor. Logging calls pass a readiness check,
 * add page source, online state, timezone offset and orientation to each payload, and append the
 * event to the store. flush reads a batch from the store and hands it to the shared sender,
 * holding back the first flush for up to five seconds while no advertiser ID is known. Direct and
 * exception events skip the store and go to the sender on the executor once a bcookie is
 * available, and the cookie and device-ID methods return empty, null or a not-initialized result
 * before start2.
 */
package com.yahoo.uda.yi13n;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.yahoo.uda.yi13n.Event.EventType;

import java.net.HttpCookie;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class contains the public API for the YI13N logging library.
 * 
 * <p>
 * It is a singleton class.  The instance is retrieved by calling
 * {@link #getInstance()}.
 * 
 * <p>
 * {@link #start2(StorageType, Properties, Context)} must be called before any
 * logging can be performed.
 */
public final class Yi13nTracker {
    
    /**
     * Two years counted as 730 days: 730 × 86,400 = 63,072,000 seconds. It is used as the max-age
     * of the HttpCookie forms of the B and AO cookies.
     */
    public static final long COOKIE_MAX_AGE_SECONDS =
        TimeUnit.DAYS.toSeconds(365*2);
    
    /**
     * The same span in milliseconds, 63,072,000,000. The left operand is a long, so the product is
     * computed in long arithmetic and does not overflow int. It is added to the current time to
     * give the absolute expiry of the Apache cookie forms.
     */
    public static final long COOKIE_EXPIRY_MILLIS = COOKIE_MAX_AGE_SECONDS * 1000;
    
    /**
     * Values for the devmode property; toString gives the lower-case spelling that start2 compares
     * against, and only a missing, empty or prod value counts as production.
     */
    public enum Environment2 {
        DEBUG, PROD, STAGING, MANUAL;

        @Override
        public String toString() {
            switch(this) {
            case DEBUG: return "debug";
            case PROD: return "prod";
            case STAGING: return "staging";
            case MANUAL: return "manual";
            default: return "";
            }
        }
    }
    
    /**
     * Two-state switch whose toString yields the lower-case "off" or "on".
     */
    public enum Toggle {
        OFF, ON;

        public String toString() {
            switch (this) {
            case OFF: return "off";
            case ON: return "on";
            default: return "";
            }
        }
    }
    
    /**
     * Lifecycle markers that logLifecycle sends as ordinary events named by the short toString
     * label, so APP_BACKGROUND becomes "app_bg".
     */
    public enum LifecycleEvent {
        APP_START,
        APP_STOP,
        APP_BACKGROUND,
        APP_FOREGROUND,
        APP_ACTIVE,
        APP_INACTIVE;

        public String toString() {
            switch(this) {
            case APP_START: return "app_start";
            case APP_STOP: return "app_stop";
            case APP_BACKGROUND: return "app_bg";
            case APP_FOREGROUND: return "app_fg";
            case APP_ACTIVE: return "app_act";
            case APP_INACTIVE: return "app_inact";
            default: return "";
            }
        }
    }
    
    /**
     * Log Levels for Yi13n.
     *
     */
    public enum LogLevel {
        /**
         * Severity attached to each Event; the logging methods here pass INFO, and
         * setPartnerIdException passes ERROR.
         */
        INTERNAL, ERROR, WARN, INFO, DEBUG, TRACE
    }
    
    /**
     * Telemetry event types.
     * 
     *
     */
    public enum TelemetryEventType {
        TelemetryEventTypeTimeable(1), // Timeable event
        TelemetryEventTypeNetworkComm(2), // Network request/response
        TelemetryEventTypeParse(3), // Parsing
        TelemetryEventTypeViewRender(4), // View hierarchy render
        TelemetryEventTypeImageDownload(5); // Image download

        /**
         * Fixed numeric code from 1 to 5 for each type, returned by getValue and reversed by
         * fromValue.
         */
        protected final int value;
        
        private TelemetryEventType(int value) {
            this.value = value;
        }
        
        public int getValue() {
            return value;
        }
        
        /**
         * Maps a code back to its type. Any value other than 1 to 4, including 0, negatives and 6,
         * yields TelemetryEventTypeImageDownload, so a round trip through getValue is exact only
         * for codes 1 to 5.
         */
        public static TelemetryEventType fromValue(int value) {
            TelemetryEventType eventType;
            switch (value) {
                case 1:
                    eventType = TelemetryEventType.TelemetryEventTypeTimeable;
                    break;
                case 2:
                    eventType = TelemetryEventType.TelemetryEventTypeNetworkComm;
                    break;
                case 3:
                    eventType = TelemetryEventType.TelemetryEventTypeParse;
                    break;
                case 4:
                    eventType = TelemetryEventType.TelemetryEventTypeViewRender;
                    break;
                case 5:
                    eventType = TelemetryEventType.TelemetryEventTypeImageDownload;
                    break;
                default:
                    eventType = TelemetryEventType.TelemetryEventTypeImageDownload;
                    break;
            }
            return eventType;
        }
    }
    
    /**
     * Sole instance, created lazily by getInstance under the class lock; the private constructor
     * and the throwing clone keep it single.
     */
    private static Yi13nTracker instance = null;
    
    private static final String LOG_TAG = "YI13N";
    
    /**
     * Application context stored by start2 and used for system services, resources and
     * preferences, so those calls need start2 to have run first.
     */
    protected Context appContext = null;
    
    private EventStore eventStore = null;
    private Properties config = null;
    private Yi13nYqlSender dispatcher = null;
    private boolean consoleLoggingEnabled = false;

    /**
     * Extra cookies stored by setCookie, keyed by exact name. The map is created in start2 and is
     * null before then; a ConcurrentHashMap lets setCookie and getCookies run on different threads
     * without a lock.
     */
    private ConcurrentHashMap<String, String> cookies = null;

    /**
     * Parsed from the appspid property in start2; zero until then.
     */
    private  long spaceId = 0;
    
    /**
     * Epoch seconds of the last doFlush that handed a non-empty batch to the sender. It is
     * volatile because doFlush may run on the executor thread while getLastFlushTime is read on
     * another thread.
     */
    private volatile long lastFlushTimeSeconds = 0;
    
    private RuntimeState runtimeState = null;
    private boolean isProd = false;
    
    /**
     * Set by start2 once the configuration checks pass, before the background setup task has run.
     * Most public methods return early, or return empty or null, while it is false.
     */
    private volatile boolean initialized = false;
    protected volatile boolean initializedSuccessfully = false;
    /**
     * initFailed is set when the setup task could not be queued. While initializedSuccessfully is
     * still false, checkReady then resets the store and refuses to log.
     */
    protected volatile boolean initFailed = false;
    
    private boolean flagged = false;

    /**
     * Returned by isSendingEnabled; it starts true and this class does not change it.
     */
    private volatile boolean sendingEnabled = true;
    
    // Cached session preferences
    private SharedPreferences sessionPrefs = null;
    
    /**
     * Single-thread executor created in start2. Its tasks run one at a time in submission order,
     * so a flush or direct event queued after start2 runs after the setup task has initialized the
     * event store.
     */
    private ExecutorService executor = null;
    
    /**
     * Deadline, in epoch milliseconds, for holding back the first flush while no advertiser ID
     * exists. Zero means no deadline is set yet, and shouldFlushNow does not reset it once it is
     * set.
     */
    long firstFlushDeadlineMillis = 0;
    

    private Yi13nTracker() { }
    
    public synchronized boolean isInitialized() {
        return initialized;
    }
    
    public boolean isSendingEnabled() {
        return sendingEnabled;
    }
    
    public boolean isFlagged() {
        return flagged;
    }
    
    /**
     * Overriding the clone method to throw a {@link CloneNotSupportedException}
     * whenever it is called on this object.
     * 
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
    
    
    /**
     * This method is used to retrieve or create the Singleton instance of the
     * Yi13n logger.  Make sure to also call <em>start</em> on the retrieved
     * object before using it.
     * 
     * @return             A new or already-created Logger object.
     */
    public static synchronized Yi13nTracker getInstance() {
        // Because the method is synchronized on the class, two first callers cannot each create an
        // instance.
        if (instance == null) {
            instance = new Yi13nTracker();
        }
        return instance;
    }
    
    /**
     * Decides whether we should flush now.
     * 
     * @return whether a flush may proceed
     */
    @SuppressLint("NewApi")
    private boolean shouldFlushNow() {
        final boolean logEnabled = isConsoleLoggingEnabled();
        /**
         * This section below is to guarantee a first-flush event will occur
         * after startup.
         * <ul>
         *   <li>If Advertiser ID is not set, postpone flush until timeout or
         *      ID is set</li>
         *   <li>If Advertiser ID is set, or time expires, start flush</li>
         * </ul>
         */
        if (AdvertiserIdProvider.getAdvertiserId().isEmpty()) {
            final long POSTPONE_FLUSH_WINDOW_MILLIS = 5000;    // 5 Seconds
            // Worked timeline: a first call at time T with no advertiser ID sets the deadline to T
            // + 5000 and returns false. A call at T + 3000 still returns false, and a call at T +
            // 6000 falls through to the connectivity check. Once the ID is non-empty, the deadline
            // is skipped altogether.
            if (firstFlushDeadlineMillis == 0) {
                // First flush - set beginning timeout
                firstFlushDeadlineMillis = System.currentTimeMillis() + POSTPONE_FLUSH_WINDOW_MILLIS;
                if (logEnabled) {
                    DebugLog.log("POSTPONE FLUSH - first flush, set timeout " + firstFlushDeadlineMillis);
                }
                return false;
            } else {
                // Not the first flush - deadline timeout?
                if (System.currentTimeMillis() < firstFlushDeadlineMillis) {
                    if (logEnabled) {
                        DebugLog.log("POSTPONE FLUSH - advertiser id not set, inside timeout");
                    }
                    return false;
                } else {
                    if (logEnabled) {
                        DebugLog.log("PROCEED WITH FLUSH - exceeded timeout");
                    }
                    // Timeout reached regardless - proceed with flush
                }
            }
        } else {
            // Advertiser ID is set - no need to block flush
            if (logEnabled) {
                DebugLog.log("PROCEED WITH FLUSH - advertiser id set");
            }
            
        }
        return hasConnectivity();    // Finally, we have internet to flush!
    }
    
    protected boolean hasFlag() {
        return flagged;
    }
    
    /********************************************************************
     * **  Configuration Properties and Setup Methods       *****
     *********************************************************************
     */
    
    public String getConfigValue(String key) {
        // Reads from the Properties stored by start2; config is null until start2 runs.
        return config.getProperty(key);
    }
    
    /**
     * Reads this config property as a boolean.
     * 
     */
    protected Boolean getBooleanConfig(String propertyKey, boolean defaultVal) {
        String str = config.getProperty(propertyKey);
        // Matching ignores case: "TRUE" gives true and "False" gives false. "yes" or "1" is logged
        // as a bad value and gives defaultVal, and a missing or empty value also gives defaultVal.
        if (str != null && !str.equals("")) {
            String lc = str.toLowerCase();
            if (lc.equals("true") || lc.equals("false")) {
                return Boolean.valueOf(lc);
            } else {
                Log.v(LOG_TAG, "Bad config value for: " + propertyKey
                        + ".  Value passed was: " + lc + ".  Should be 'true' or 'false'.");
                return defaultVal;
            }
        } else {
            return defaultVal;
        }
    }
    
    /**
     * Gets whether we should log messages from this class to console.
     * Useful for debugging, but overkill in production.
     * 
     */
    public boolean isConsoleLoggingEnabled() {
        return consoleLoggingEnabled;
    }
    
    /********************************************************************
     * **  Log Methods                **
     * ********************************************************************
     */

    private boolean checkReady(String calledMethod) {
        // There are two refusal cases: the tracker was never started, or it was started but the
        // setup task could not be queued. The second case also calls reset on the event store.
        // Each refusal prints to standard error whatever the console-logging setting.
        boolean ready = true;
        if (!initialized) {
            final String err = "YI13N Error: YI13N is not initialized, " +
                    "but " + calledMethod + " called.  Was shutdown() called previously?  " +
                    "This call to log* will not log data.";
            System.err.println(err);
            ready = false;
        } else if (!initializedSuccessfully && initFailed) {
            eventStore.reset();
            final String err = "YI13N Error: YI13N is not initialized successfully, " +
                    "but " + calledMethod + " called.  Was database created successfully? " +
                    "This call to log* will not log data.";
            System.err.println(err);
            ready = false;
        }
        
        return ready;
    }
    
    protected long getLastFlushTime() {
        return lastFlushTimeSeconds;
    }
    
    /**
     * Forces the buffer to be flushed to YQL.  When called from the main
     * thread, the flush runs on the executor and this call returns immediately.
     */
    public synchronized void flush() {
        // The gates run in order: readiness, then shouldFlushNow (advertiser-ID hold-back and
        // connectivity), then the sender's shared sending flag. A flush requested while the flag
        // is set is dropped, not queued.
        boolean systemChecksCleared = false;
        if (checkReady("flush")) {
            if (shouldFlushNow()) {
                systemChecksCleared = true;
            }
        }
        if (systemChecksCleared == false) {
            return;
        }
        
        if (Yi13nYqlSender.isSending()) {
            if (Yi13nTracker.getInstance().isConsoleLoggingEnabled()) {
                final String err = "YI13N WARNNING : Flush is triggered when another flush is ongoing ";
                DebugLog.log(err);
            }
        } else {
            // On the main thread the flag is set before the task is submitted, so a second flush
            // arriving before the task runs sees it and backs off. If the executor rejects the
            // task, the flag is cleared again, or every later flush would be skipped.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                try {    
                    Yi13nYqlSender.setSending(true);
                    // Flush off the main thread on the executor.
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            doFlush();
                        }
                        
                    });
                } catch (RejectedExecutionException e) {
                    if (Yi13nTracker.getInstance().isConsoleLoggingEnabled()) {
                        DebugLog.log("YI13N Error: Flush is rejected because of RejectedExecutionException " + e.getMessage());
                    }
                    Yi13nYqlSender.setSending(false);
                }
            } else {
                // Off the main thread, the batch is read and sent on the calling thread without
                // setting the sending flag first and without queuing behind the setup task.
                doFlush();
            }
        }
    }
    
    private void doFlush() {
        // fetchEvents fills allEvents and maxIds in place, with 10 * 1024 = 10240 passed as its
        // limit; maxIds goes to sendAsync together with the batch.
        ArrayList<Integer> maxIds = new ArrayList<Integer>();
        JSONArray allEvents = new JSONArray();
        eventStore.fetchEvents(allEvents, maxIds, 10 * 1024);
        
        // DO NOT PROCEED if no data to flush out
        if (allEvents.length() == 0) {
            // An empty batch clears the sending flag here because no send will run. A non-empty
            // batch calls sendAsync with the flag still set.
            Yi13nYqlSender.setSending(false);
        } else {
            dispatcher.sendAsync(allEvents, maxIds);
            // Stamped when the batch is handed off, not when the send completes, in whole seconds
            // since the epoch.
            lastFlushTimeSeconds = System.currentTimeMillis() / 1000;
        }
    }
    
    /**
     * This should be called before any logging may occur.
     * 
     * @param logPool       the storage type; only SQLITE is supported
     * @param properties    the configuration
     * @param ctx           the context
     * @return true
     * @throws Yi13nException if already started or the configuration is invalid
     */
    public synchronized boolean start2(StorageType logPool, final Properties properties, Context ctx) throws Yi13nException {
        // If start() is called again, then there is a problem.
        if (initialized) {
            throw new Yi13nException("The YI13N instance already had the start() method called on it.");
        }
        
        if (ctx == null) {
            throw new IllegalArgumentException("Context cannot be null!");
        }
        
        // A null Properties becomes an empty one, which then fails the appspid check below with
        // Yi13nException.
        config = (properties == null) ? new Properties() : properties;

        // Get application context for system services.
        appContext = ctx.getApplicationContext();
        
        cookies = new ConcurrentHashMap<String, String>();
        runtimeState = new RuntimeState();
        
        // Read before the other settings so the later setup steps can check it before writing
        // debug output.
        consoleLoggingEnabled = getBooleanConfig("enable_console_logging", false);
        
        // appspid is parsed as a long first and validated with StringUtils.isValidSpaceId further
        // down; a missing or empty value throws Yi13nException.
        String spaceIdStr = getConfigValue("appspid");
        if (spaceIdStr != null && spaceIdStr.length() > 0) {
            spaceId = Long.parseLong(spaceIdStr);
        } else {
            throw new Yi13nException("Invalid spaceid passed in YI13N.APP_LEVEL_SPACEID " + spaceIdStr);
        }
        
        String procName = getConfigValue("appname");
        
        if (procName == null || procName.length() <= 0) {
            throw new Yi13nException("Application name must be set (YI13N.APP_NAME)");
        }
        
        if (!StringUtils.isValidSpaceId(properties.getProperty("appspid"))) {
            throw new Yi13nException("YI13N requires a valid spaceid.  " +
                    "Set this using APP_LEVEL_SPACEID.");
        }
        
        dispatcher = Yi13nYqlSender.getInstance();
        
        String env = getConfigValue("devmode");
        // Production unless devmode names something else: null, "" or "prod" give true, while
        // "debug", "staging", "manual" or any other text give false. Exception events are sent
        // only in production.
        isProd = (env == null || env.equals("") || env.equals(Environment2.PROD.toString()));
        
        // Set before the storage check and before the setup task runs, so later calls pass the
        // initialized test while the store may still be initializing on the executor.
        initialized = true;
        
        // The per-flush cap comes from flush_max_evs, with 100 when the property is absent, and is
        // stored statically on SqliteEventStore rather than on this instance.
        if (logPool == StorageType.SQLITE) {
            eventStore = new SqliteEventStore();
            
            // save max_events per flush
            SqliteEventStore.setMaxEventsPerFlush(StringUtils.getIntProperty("flush_max_evs",
                                             properties,
                                             100));
        } else {
            throw new Yi13nException("YI13N requires the buffer type to be set to be SQLITE");
        }
        
        String threadName = "YI13NMainClass-";

        // Thread naming is handed to NamedThreadFactory2 with the YI13NMainClass- prefix.
        executor = Executors.newSingleThreadExecutor(
                new NamedThreadFactory2(threadName));
        
        try {
            // Setup runs on the executor, not the caller's thread. In order, it opens the store
            // with capacity sqlite_max_evs (default 2048), installs the crash handler only if
            // enable_default_exception_handler is true, enables location logging unless
            // enable_location_logging is false, starts the advertiser-ID fetch and requests the
            // bcookie.
            executor.execute(new Runnable() {

                @Override
                public void run() {
                    int maxEvents = StringUtils.getIntProperty("sqlite_max_evs",
                                                        properties,
                                                        2048);
                    eventStore.initialize(maxEvents);
                    
                    boolean enableDEHandler = getBooleanConfig("enable_default_exception_handler", false);
                    if (enableDEHandler) {
                        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
                    }
                    
                    if (getInstance().getBooleanConfig("enable_location_logging", true)) {
                        enableLocationLogging();
                    }
                    
                    // Fetched with no callback; shouldFlushNow later polls getAdvertiserId to see
                    // whether the ID has arrived.
                    AdvertiserIdProvider.fetchAdvertiserId((AdvertiserIdProvider.AdvertiserIdCallback) null);
                    
                    // Fetch the device bcookie early.
                    Yi13nTracker.this.requestBcookieCallback(new BcookieCallback() {

                        @Override
                        public void onCompleted(String bcookie, ResultCode retCode) {
                        }
                        
                    });
                
                }
                
            });
        } catch (RejectedExecutionException e) {
            // If the executor refuses the setup task, start2 still returns true, but initFailed
            // makes checkReady refuse log calls while initializedSuccessfully is false.
            if (getInstance().isConsoleLoggingEnabled()) {
                final String err = "YI13N : RejectedExecutionException in start method : " + e.getMessage();
                DebugLog.log(err);
            }
            initFailed = true;
        }
        
        // Returns true on every path that does not throw.
        return true;
    }
    
    private void enableLocationLogging() {
        LocationTracker.getInstance().enableLogging(true);
    }
    
    /**
     * The site ID used for internal component functions.
     * 
     */
    public long getSpaceId() {
        return spaceId;
    }

    public int getFirstVisit() {
        // The preferences are opened lazily and cached in sessionPrefs. The int stored under "fv"
        // is returned, or -1 when the key is absent; appContext must already be set by start2.
        if(sessionPrefs == null){
            sessionPrefs =
                appContext.getSharedPreferences("yi13n_ywa_session_data",
                        Context.MODE_PRIVATE);
        }
        
        if (sessionPrefs != null) {
            return sessionPrefs.getInt("fv", -1);
            
        }
        return -1;
    }
    
    /**
     * Retrieves the flush frequency, bounded by a lower limit and the
     * configured upper bound.
     */
    protected int getFlushFrequency() {
        
        // Clamp example: with the defaults, 27 lies in 20..45 and is returned; flushfreq 10 gives
        // 20 and flushfreq 60 gives 45. The lower bound is tested first, so with
        // upload_timeout_upper_bound set to 15, flushfreq 18 gives 20 while flushfreq 30 gives 15.
        int lowerBound = 20;
        int upperBound = StringUtils.getIntProperty("upload_timeout_upper_bound", config, 45);
        int flushFreq = StringUtils.getIntProperty("flushfreq", config, 27);
        
        if (flushFreq >= lowerBound) {
            if (flushFreq <= upperBound) {
                return flushFreq;    // Value is valid
            } else {
                return upperBound;    // Range too high, cap to the upper bound
            }
        } else {
            return lowerBound;    // Range too low, bump it to the lower bound
        }
    }
    
    /********************************************************************
     * **  Tracking Methods       *****
     * ********************************************************************
     */
    
    /**
     * Sets a cookie value. Cookie with same name will be replaced.
     * 
     * @param name     The cookie name
     * @param value    The cookie value
     */
    public void setCookie(String name, String value) {
        // Before start2 the cookie map does not exist, so the call is dropped without any message.
        if (initialized == false) {
            return;
        }

        if (StringUtils.isEmpty(name)) {
            if (getInstance().isConsoleLoggingEnabled()) {
                DebugLog.log("YI13N Error : name of the cookie is empty");
            }
        } else if (StringUtils.isEmpty(value)) {
            if (getInstance().isConsoleLoggingEnabled()) {
                DebugLog.log("YI13N : try to clear the cookie with name: " + name);
            }
            // An empty value acts as a delete. This check comes before the reserved-name check, so
            // even "b" or "ao" can be removed.
            cookies.remove(name);
        } else if (name.equalsIgnoreCase("ao") || name.equalsIgnoreCase("b")) {
            // The names ao and b, in any case, are refused here; those values come from
            // BcookieManager through getAoCookie and getBcookie2.
            System.err.println(
                    "YI13N Error : try to set ao cookie or bcookie. This call to setcookie will not set cookie");
        } else {
            // put replaces any value already stored under exactly the same name; names that differ
            // only in case are separate entries.
            cookies.put(name, value);
        }
    }
    
    /**
     * Gets all the set cookies.
     * 
     * @return
     *      A map that will contain all cookies that are set by {@link #setCookie(String, String)}
     */
    protected ConcurrentHashMap<String, String> getCookies() {
        // Returns the live map itself, not a copy, so callers see later setCookie changes; it is
        // null before start2.
        return cookies;
    }

    /********************************************************************
     * **  Device Info Methods       *****
     * ********************************************************************
     */

    /**
     * Determines whether we have internet connectivity of any kind.
     * 
     * @return whether the active network is connected
     */
    protected boolean hasConnectivity() {
        // A failure to obtain the connectivity service is reported through logExceptionDetails and
        // then treated as offline.
        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) appContext.
                    getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            String exceptionDetail = StringUtils.stackTraceToString(e);
            getInstance().logExceptionDetails("hasConnectivity",
                    exceptionDetail);
            if (getInstance().isConsoleLoggingEnabled()) {
                DebugLog.log("YI13N : exception happened when trying to access connectivity manager. "
                        + "Exception: " + e.toString());
            }
        }

        if (cm == null) {
            return false;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Offline when no network is active or the active one is not connected.
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    /**
     * Unlike hasConnectivity, exceptions from getSystemService are not caught here. It returns
     * true only when the active network is Wi-Fi and connected.
     */
    protected boolean isOnWifi() {
        ConnectivityManager cm =
                (ConnectivityManager) appContext.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null
                && info.getType() == ConnectivityManager.TYPE_WIFI
                && info.isConnected());
    }
    
    /**
     * Codes the current orientation as "1" for landscape, "0" for portrait and "9" for anything
     * else, including undefined, and stores it under _do.
     */
    private void addDeviceOrientation(EventPayload ev) {
        int deviceOrientation = appContext.getResources().getConfiguration().orientation;
        String orientation = "9";
        switch (deviceOrientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                orientation = "1";
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                orientation = "0";
                break;
            default:
                orientation = "9";
                break;
        }

        ev.payloadParams.put("_do", orientation);
    }
    
    /**
     * Only page views carry the source, under _sn; other event types ignore src, which is why
     * logTyped can pass an empty string.
     */
    private void addPageSource(EventType eventType, EventPayload ev, String src) {
        switch (eventType) {
            case PAGEVIEW:
                ev.payloadParams.put("_sn", src);
                break;
            default:
                break;
        }
    }

    /**
     * Records online state at logging time, not at send time: "1" or "0" from hasConnectivity,
     * under _o.
     */
    private void addOnlineStatus(EventPayload ev) {
        String online;
        if (hasConnectivity()) {
            online = "1";
        } else {
            online = "0";
        }
        // online is part of event payload
        ev.payloadParams.put("_o", online);
    }

    /**
     * Same as logBasicFull, with no telemetry extras.
     */
    protected void logBasic(String src,
                            EventType eventType,
                            long timestamp,
                            String msg,
                            LogLevel level,
                            EventParams params2,
                            EventAttributes attr,
                            EventSource source) {
        logBasicFull(src, eventType, timestamp, msg, level, params2, attr, source, null);
    }

    /**
     * Shared path for buffered events. After the readiness check, the payload is built from params
     * (an empty set if null), attributes and source. The message, page source, online state,
     * timezone and orientation are added, and the finished Event is appended to the event store
     * for a later flush.
     */
    protected void logBasicFull(String src,
                                EventType eventType,
                                long timestamp,
                                String msg,
                                LogLevel level,
                                EventParams params2,
                                EventAttributes attr,
                                EventSource source,
                                TelemetryExtras extras) {
        if (!checkReady("basicLog")) {
            return;
        }

        EventParams params = (params2 == null) ? new EventParams() : params2;
        EventPayload payload = new EventPayload(params, attr, source);
        
        // A non-empty message is stored twice, under _E and outcm; a null or empty one adds
        // neither key.
        if (msg != null && msg.length() > 0) {
            payload.payloadParams.put("_E", msg);
            payload.payloadParams.put("outcm", msg);
        }

        // Adding source, online, timezone and orientation.
        addPageSource(eventType, payload, src);
        addOnlineStatus(payload);
        addTimezoneOffset(payload);
        addDeviceOrientation(payload);

        Event ev = new Event(eventType, timestamp, level, payload);
        // extras may be null; only the telemetry path passes a value.
        ev.setTelemetryExtras(extras);
        
        eventStore.addEvent(ev);
    }
    
    /**
     * Entry point for event types other than page views; src is passed as empty because
     * addPageSource reads it only for PAGEVIEW.
     */
    protected void logTyped(EventType eventType,
                            long timestamp,
                            String msg,
                            LogLevel level,
                            EventParams params2,
                            EventAttributes attr,
                            EventSource source,
                            TelemetryExtras extras) {
        if (!checkReady("basicLog")) {
            return;
        }
        
        logBasicFull("", eventType, timestamp, msg, level, params2, attr, source, extras);
    }

    /**
     * Checks readiness before delegating, so a refusal prints its error once from here; logTyped
     * and logBasicFull repeat the check on this path.
     */
    protected void logTypedNoExtras(EventType eventType,
                            long timestamp,
                            String msg,
                            LogLevel level,
                            EventParams params2,
                            EventAttributes attr,
                            EventSource source) {
        if (checkReady("basicLog")) {
            logTyped(eventType, timestamp, msg, level, params2, attr, source, null);
        }
    }
    
    /**
     * Uses the default time zone's offset at this instant, so daylight saving is included.
     * Milliseconds divided by 3,600,000 give hours, printed with exactly two decimals: -18,000,000
     * ms gives "-5.00" and 19,800,000 ms gives "5.50". Locale.US keeps the decimal separator a dot
     * whatever the device locale.
     */
    private void addTimezoneOffset(EventPayload ev) {
        Date now = new Date();
        double offsetFromUtc = TimeZone.getDefault().getOffset(now.getTime()) / 3600000F;
        NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);
        String timezone = numberFormat.format(offsetFromUtc);
        ev.payloadParams.put("_tzoff", timezone);
    }

    public void logPageView(String src, EventParams params) {
        logBasic(src, EventType.PAGEVIEW, spaceId, null, LogLevel.INFO, params, null, null);
    }

    /**
     * Page view at the caller's timestamp and INFO level, buffered through logBasic.
     */
    public void logPageViewAt(String src, long timestamp, EventParams params) {
        logBasic(src, EventType.PAGEVIEW, timestamp, null, LogLevel.INFO, params, null, null);
    }
    
    /**
     * Like logPageViewAt, with EventAttributes added to the payload.
     */
    public void logPageViewWithAttrs(String src,
                                     long timestamp,
                                     EventParams params,
                                     EventAttributes attr) {
        logBasic(src, EventType.PAGEVIEW, timestamp, null, LogLevel.INFO, params, attr, null);
    }

    public void logEvent(String msg, EventParams params) {
        logTypedNoExtras(EventType.EVENT, spaceId, msg, LogLevel.INFO, params, null, null);
    }

    public void logEventAt(long timestamp, String msg, EventParams params) {
        logTypedNoExtras(EventType.EVENT, timestamp, msg, LogLevel.INFO, params, null, null);
    }

    public void logEventWithAttrs(long timestamp,
                                  String msg,
                                  EventParams params,
                                  EventAttributes attr) {
        logTypedNoExtras(EventType.EVENT, timestamp, msg, LogLevel.INFO, params, attr, null);
    }

    /**
     * Clicks carry an EventSource but no message, so no _E or outcm key is added.
     */
    public void logClick(long timestamp, EventParams params, EventSource source){
        logTypedNoExtras(EventType.CLICK, timestamp, null, LogLevel.INFO, params, null, source);
    }

    /**
     * Sends one event to the sender without using the event store, with timestamp 0; retries and
     * the caller's bcookie are passed through to logDirectWithRetry.
     */
    public void logDirect(String eventName, EventParams params, int retries, String bcookie) {
        logDirectEvent(0, eventName, params, retries, bcookie);
    }
    
    /********************************************************************
     * **  Logging Exceptions Methods    
     * ********************************************************************
     */
    /**
     * Logging Exception Errors.
     * 
     * @param method
     * @param status
     */
    protected void logExceptionDetails(String method, String status) {
        // The failing method name and status go under _err_mtd and _err_st, and the event is named
        // by EventType.EXCEPTION's string form.
        EventParams params = new EventParams();
        params.put("_err_mtd", method);
        params.put("_err_st", status);
        
        logExceptionEvent(EventType.EXCEPTION.toString(), params);
    }
    
    /**
     * Log exception.
     * 
     * @param eventName
     *            The event name for the exception.
     * @param eventParams
     *            The parameters for the exception.
     */
    protected void logExceptionEvent(String eventName, EventParams eventParams) {
        // Exception events are sent directly, with 100 retries and no caller bcookie, only in
        // production; elsewhere they are dropped.
        if (isProd) {
            logDirectEvent(1197767039, eventName, eventParams, 100, null);
        }
    }
    
    private void logDirectEvent(final long timestamp,
                                final String eventName,
                                EventParams eventParams,
                                final int retries,
                                final String bcookie) {
        // Without a connection the event is dropped at once, not buffered for later.
        if (!hasConnectivity()) {
            if (consoleLoggingEnabled) {
                DebugLog.log("logDirectEvent : no connection");
            }
            return;
        }
        
        // The payload is built on the calling thread, so online state, timezone and orientation
        // reflect the moment of the call; only the sending is deferred to the executor.
        EventParams params = (eventParams == null) ? new EventParams() : eventParams;
        //eventPayload: Event-specific attributes
        final EventPayload payload = new EventPayload(params , null, null);
        
        if (eventName != null && eventName.length() > 0) {
            payload.payloadParams.put("_E", eventName);
            payload.payloadParams.put("outcm", eventName);
        }
        
        addOnlineStatus(payload);
        addTimezoneOffset(payload);
        addDeviceOrientation(payload);
        try {
        executor.execute(
            new Runnable() {
                public void run() {
                    try {
                        // A stored bcookie is used at once. Otherwise one is requested and the
                        // send happens from the callback, or is abandoned when the fetched value
                        // is empty. The device bcookie and the caller's bcookie are both passed to
                        // logDirectWithRetry.
                        String bc = BcookieManager.getBcookie();
                        if (StringUtils.isEmpty(bc)) {
                            Yi13nTracker.this.requestBcookieCallback(
                                    new BcookieCallback() {

                                        @Override
                                        public void onCompleted(String fetchedBcookie, ResultCode retCode) {
                                            if (StringUtils.isEmpty(fetchedBcookie)) {
                                                if (getInstance().isConsoleLoggingEnabled()) {
                                                    final String err = "YI13N Error : bcookie not able to be retrieved. "
                                                            + "logDirectEvent failed";
                                                    DebugLog.log(err);
                                                }
                                            } else {
                                                Yi13nYqlSender yqlSender = Yi13nYqlSender.getInstance();
                                                yqlSender.logDirectWithRetry(timestamp, payload, retries, fetchedBcookie, bcookie);
                                            }
                                       }
                                
                            });
                        } else {
                            Yi13nYqlSender yqlSender = Yi13nYqlSender.getInstance();
                            yqlSender.logDirectWithRetry(timestamp, payload, retries, bc, bcookie);                            
                        }
                    } catch (Exception exception) {
                        // Any exception in the task stops here and is logged only when console
                        // logging is on, so it does not reach the executor thread.
                        if (Yi13nTracker.getInstance().isConsoleLoggingEnabled()) {
                            DebugLog.log("YI13N Error: logDirectEventCore encounters exception : " + exception.getMessage());
                        }
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            // A rejected task drops the event.
            if (Yi13nTracker.getInstance().isConsoleLoggingEnabled()) {
                DebugLog.log("YI13N Error: logDirect is rejected because of RejectedExecutionException " + e.getMessage());
            }
        }
    }

    /**
     * Validates and logs telemetry event.
     */
    private void logTelemetryInternal(TelemetryEventType type, String metricsJson) {
        // metricsJson must parse as a JSON object; a parse failure prints the stack trace and
        // drops the event. The parsed object is discarded, and the original string is what goes
        // into TelemetryExtras.
        boolean isValidJson = false;
        try {
            new JSONObject(metricsJson);
            isValidJson = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!isValidJson) {
            return;
        }
        TelemetryExtras extras = new TelemetryExtras(type, metricsJson);
        // The empty message adds no _E or outcm keys, and logTyped applies the readiness check.
        logTyped(EventType.TELEMETRY, spaceId, "", LogLevel.INFO, null, null, null, extras);
    }
    
    /**
     * Takes telemetry event, validates and logs it.
     * @param type
     * @param metricsJson
     */
    public void logTelemetry(TelemetryEventType type, String metricsJson) {
        logTelemetryInternal(type, metricsJson);
    }
    
    public void logLifecycle(LifecycleEvent lifeCycleEvent, EventParams params) {
        // Goes through logEvent, so a lifecycle event is an ordinary EVENT named by the enum's
        // label; for example, APP_FOREGROUND is sent as "app_fg".
        logEvent(lifeCycleEvent.toString(), params);
    }
    
    /**
     * Builds one EXCEPTION event by hand and sends it immediately on a new thread, bypassing the
     * readiness check, the event store and the executor. Unlike the buffered path, it adds no
     * timezone offset. A null reason or stack trace becomes an empty string in _err_rs or _err_st.
     */
    public void setPartnerIdException(String reason, String stackTrace) {
        EventParams params = new EventParams();
        final EventPayload ev = new EventPayload(params, null, null);
        ev.payloadParams.put("_o", hasConnectivity() ? "1" : "0");
        ev.payloadParams.put("_E", "exception");
        ev.payloadParams.put("outcm", "exception");
        addDeviceOrientation(ev);
        
        String err;
        String desc;
        if (stackTrace == null) {
            err = "";
        } else {
            err = stackTrace;
        }

        long siteId = Integer.parseInt(config.getProperty("appspid"));
        Event e = new Event(EventType.EXCEPTION, siteId, LogLevel.ERROR, ev);

        if (reason == null) {
            desc = "";
        } else {
            desc = reason;
        }

        ev.payloadParams.put("_err_st", err);
        ev.payloadParams.put("_err_nm", "");
        ev.payloadParams.put("_err_rs", desc);
        final JSONArray events = new JSONArray();
        events.put(e.toJson());
        new Thread() {
            @Override
            public void run() {
                Yi13nYqlSender.getInstance().sendToYql(events, false);
            }
        }.start();
    }

    /**
     * Records an activity start as a page view whose source is the activity name, after a
     * readiness check.
     */
    public void logActivityOnStart(String actName, long timestamp, EventParams params) {
        if (!checkReady("activityOnStart")) {
            return;
        }
        logPageViewAt(actName, timestamp, params);
    }
    
    /**
     * Does nothing; an activity stop is not recorded.
     */
    public void onActivityStop() {}
    
    public void logOrientationChange() {
        logTypedNoExtras(EventType.ORIENTATION_CHANGE, spaceId, null, LogLevel.INFO, null, null,
                null);
    }
    
    /********************************************************************
     * **  Tracking Properties       *****
     * ********************************************************************
     */
    public void setUserProperty(String key, String value) {
        // Stored in the sender's static page parameters rather than on this instance; this method
        // does not check initialization.
        Yi13nYqlSender.setPageParam(key, value);
    }

    public void setUserIntProperty(String key, Integer value) {
        Yi13nYqlSender.setPageParam(key, value);
    }
    
    public void setTrackingPropertyId(int propertyId) {
        // The property ID is boxed as an Integer under "prop".
        Yi13nYqlSender.setPageParam("prop", Integer.valueOf(propertyId));
    }
    
    public void setTrafficSource(String trafficSource) {
        Yi13nYqlSender.setPageParam("tsrc", trafficSource);
    }
    
    /**
     * The partner ID and the device tracking reference go into the sender's shared payload, under
     * _pnr and _dtr.
     */
    public void setPartnerId(final String partnerId) {
        Yi13nYqlSender.putPayload("_pnr", (Object) partnerId);
    }

    public void setDeviceTrackingRef(String refId) {
        Yi13nYqlSender.putPayload("_dtr", (Object) refId);
    }

    /********************************************************************
     * **  Bcookie Methods       *****
     * ********************************************************************
     */
    
    public void requestBcookie(Handler handler) {
        // Before start2 the handler receives the stored bcookie at once in a Bundle under
        // "bcookie", while a null handler is only logged. After start2 the sender fetches the
        // value and delivers it to the handler.
        if (!initialized) {
            if (handler == null) {
                if (consoleLoggingEnabled) {
                    DebugLog.log("YI13N: Handler passed in for getBcookie() is null");
                }
            } else {
                Message msg = handler.obtainMessage();
                Bundle data = new Bundle();
                data.putString("bcookie",  BcookieManager.getBcookie());
                msg.setData(data);
                handler.sendMessage(msg);
            }
        } else {
            Yi13nYqlSender.getInstance().fetchBcookieToHandler(handler);
        } 
    }
    
    /**
     * Gets the bcookie upon completion of the request.
     */
    public void requestBcookieCallback(BcookieCallback bcookieCallback) {
        // Before start2 the callback runs synchronously on the caller's thread with the stored
        // value and ERR_YI13N_NOT_INITIALIZED; after start2 the sender completes it.
        if (!initialized) {
            if (bcookieCallback != null) {
                bcookieCallback.onCompleted(BcookieManager.getBcookie(), ResultCode.ERR_YI13N_NOT_INITIALIZED);
            }
        } else {
            Yi13nYqlSender.getInstance().fetchBcookieWithCallback(bcookieCallback);
        }
    }

    /**
     * Empty string before start2; afterwards, the stored bcookie.
     */
    public String getBcookie2() {
        if (!initialized) {
            return "";
        } else {
            return BcookieManager.getBcookie();
        }
    }
    
    @Deprecated
    public Cookie getBcookieAsApacheCookie() {
        // Null before start2 or when no bcookie is stored. Otherwise a B cookie for the fixed
        // parent domain and the root path, expiring two years from now as an absolute date.
        BasicClientCookie cookie = null;
        if (initialized) {
            String bcookie = getBcookie2();
            if (StringUtils.isEmpty(bcookie)) {
                return cookie;
            }
            cookie = new BasicClientCookie("B", bcookie);
            cookie.setDomain(".yahoo.com");
            cookie.setPath("/");
            
            cookie.setExpiryDate(new Date(System.currentTimeMillis() + COOKIE_EXPIRY_MILLIS));
        }
        return cookie;
    }
    
    public HttpCookie getBcookieAsHttpCookie() {
        // Same as the Apache form, but the lifetime is a relative max-age of 63,072,000 seconds.
        HttpCookie cookie = null;
        if (initialized) {
            String bcookie = getBcookie2();
            if (StringUtils.isEmpty(bcookie)) {
                return cookie;
            }
            cookie = new HttpCookie("B", bcookie);
            cookie.setDomain(".yahoo.com");
            cookie.setPath("/");
            cookie.setMaxAge(COOKIE_MAX_AGE_SECONDS);
        }
        return cookie;
    }
    
    @Deprecated
        public Cookie getAoCookieAsApacheCookie() {
            // Null before start2 or when no AO value is stored; otherwise an AO cookie with the
            // same domain, path and absolute two-year expiry as the B cookie.
            BasicClientCookie cookie = null;
            if (initialized) {
                String aoCookie = getAoCookie();
                if (StringUtils.isEmpty(aoCookie)) {
                    return cookie;
                }
                cookie = new BasicClientCookie("AO", aoCookie);
                cookie.setDomain(".yahoo.com");
                cookie.setPath("/");
                
                //This is the expiry date for the AO cookie
                cookie.setExpiryDate(new Date(System.currentTimeMillis() + COOKIE_EXPIRY_MILLIS));
            }
            return cookie;
    }
    
    public HttpCookie getAoCookieAsHttpCookie() {
        // HttpCookie form of the AO cookie, with a max-age of 63,072,000 seconds.
        HttpCookie cookie = null;
        if (initialized) {
            String aoCookie = getAoCookie();
            if (StringUtils.isEmpty(aoCookie)) {
                return cookie;
            }
            cookie = new HttpCookie("AO", aoCookie);
            cookie.setDomain(".yahoo.com");
            cookie.setPath("/");
            cookie.setMaxAge(COOKIE_MAX_AGE_SECONDS);
        }
        return cookie;
    }

    protected RuntimeState getRuntimeState() {
        return runtimeState;
    }
    
    /**
     * Before start2 the callback gets ERR_YI13N_NOT_INITIALIZED; otherwise BcookieManager takes
     * both the value and the callback.
     */
    public void setPromotedBcookie(String promoV4BCookie, StatusCallback callback) {
        if (!initialized) {
            if (getInstance().isConsoleLoggingEnabled()) {
                final String error = "YI13N MetaDta Error: not initialized. setPromotedv4BCookie() failed";
                DebugLog.log(error);
            }
            if (callback != null) {
                callback.onCompleted(ResultCode.ERR_YI13N_NOT_INITIALIZED);
            }
        } else {
            BcookieManager.getInstance().setPromotedBcookie(promoV4BCookie, callback);
        }
    }
    
    @Deprecated
    public void setPromotedBcookieFromApache(Cookie promoBCookie, StatusCallback callback) {
        // A null cookie reports ERR_BC_INVALID_FORMAT by calling the callback directly, so a
        // non-null callback is required on this path.
        if (promoBCookie == null) {
            if (getInstance().isConsoleLoggingEnabled()) {
                DebugLog.log("YI13N: The v4 bcookie object passed in is null. Refuse to set v4 bcookie.");
            }
            callback.onCompleted(ResultCode.ERR_BC_INVALID_FORMAT);
        } else {
            // Only the cookie's value is used; its domain, path and expiry play no part.
            this.setPromotedBcookie(promoBCookie.getValue(), callback);
        }
    }
    
    /**
     * Same rules as the Apache variant for a java.net HttpCookie: null reports
     * ERR_BC_INVALID_FORMAT, otherwise only the value is passed on.
     */
    public void setPromotedBcookieFromHttp(HttpCookie promoBCookie, StatusCallback callback) {
        if (promoBCookie == null) {
            if (getInstance().isConsoleLoggingEnabled()) {
                DebugLog.log("YI13N: The v4 Http bcookie object passed in is null. Refuse to set v4 bcookie.");
            }
            callback.onCompleted(ResultCode.ERR_BC_INVALID_FORMAT);
        } else {
            this.setPromotedBcookie(promoBCookie.getValue(), callback);
        }
    }
    
    /**
     * Ignored before start2.
     */
    public void setBcookie(String bcookie) {
        if (!initialized) {
            return;
        }
        BcookieManager.getInstance().setBcookie(bcookie);
    }
    
    @Deprecated
    public void setBcookieFromApache(Cookie bCookie) {
        // Ignored before start2 or for a null cookie, with no log or result.
        if (!initialized || bCookie == null) {
            return;
        }
        
        BcookieManager.getInstance().setBcookie(bCookie.getValue());
    }
    
    public void setBcookieFromHttp(HttpCookie bCookie) {
        if (!initialized || bCookie == null) {
            return;
        }
        
        BcookieManager.getInstance().setBcookie(bCookie.getValue());
    }


    public String getAoCookie() {
        if (!initialized) {
            return "";
        } else {
            return BcookieManager.getInstance().getAoCookie();
        }
    }
    
    /**
     * Before start2 the callback receives an empty device ID; otherwise BcookieManager supplies
     * it.
     */
    public void getEffectiveDeviceId(DeviceIdCallback deviceIdCallback) {
        if (!initialized) {
            if (getInstance().isConsoleLoggingEnabled()) {
                final String error = "YI13N MetaData Error: not initialized. getEffectiveDeviceID() failed";
                DebugLog.log(error);
            }
            if (deviceIdCallback != null) {
                deviceIdCallback.onCompleted("");
            }
        } else {
            BcookieManager.getInstance().getEffectiveDeviceId(deviceIdCallback);
        }
    }
    
    public boolean isUserIdPresent() {
        if (!initialized) {
            return false;
        } else {
            return BcookieManager.getInstance().isUserIdPresent();
        }        
    }

    /** The ads opt-out set at start ("optout_on", from Snoopy's enableOptOutTargeting). */
    public boolean isAdsOptOut() {
        // The flag is read from the configuration again on every call.
        if (!initialized) {
            return false;
        } else {
            return getBooleanConfig("optout_on", false);
        }
    }
    
    

    /********************************************************************
     * **  Location Methods                **
     * ********************************************************************
     */
    public void enableLocationTracking(boolean enableTracking) {
        // Switches LocationTracker's tracking only when checkReady passes, separately from the
        // enable_location_logging step in start2.
        if (!checkReady("enableLocationTracking")) {
            return;
        }
        
        LocationTracker.getInstance().enableTracking(enableTracking);
    }

    
    protected EventStore getEventStore() {
        return eventStore;
    }
    
    /**
     * The modes in which YI13N can store its data.
     * 
     *
     */
    public static enum StorageType {
        /**
         * The only storage type start2 accepts; passing null makes it throw Yi13nException.
         */
        SQLITE
    }
    
    /**
     * Receives a bcookie and a result code; before start2 it is called with the stored value and
     * ERR_YI13N_NOT_INITIALIZED.
     */
    public interface BcookieCallback {
        void onCompleted(String bcookie, ResultCode retCode);
    }
    
    /**
     * Receives the device ID, which is empty when the tracker has not been started.
     */
    public interface DeviceIdCallback {
        void onCompleted(String deviceId);
    }
    
    /**
     * Receives only a result code; the promoted-bcookie setters report through it.
     */
    public interface StatusCallback {
        void onCompleted(ResultCode retCode);
    }
}
