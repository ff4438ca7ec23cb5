package com.yahoo.mobile.client.android.snoopy;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.os.Looper;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;
import com.flurry.android.FlurrySyndicationEventName;
import com.yahoo.mobile.client.android.snoopy.logger.YSNLogger;
import com.yahoo.mobile.client.android.snoopy.util.CompatibilityUtil;
import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.uda.yi13n.EventParams;
import com.yahoo.uda.yi13n.EventSource;
import com.yahoo.uda.yi13n.Yi13nTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Process-wide facade that fans each event out to the stores built in start. A store receives an
 * event only when its valid reason code and the event's reason codes share a bit. It extends
 * Observable so that screen views accepted by the YI13N store are published to observers.
 */
public class YSNSnoopy extends Observable implements YSNSnoopyFlurryCompatibilityAdditions, YSNSnoopyYI13NCompatibilityAdditions {

    /**
     * This also prefixes the not-initialized messages in hasSnoopyStarted.
     */
    private static final String TAG = "$NPY";

    public static final String YSN_AOCOOKIE = "aocookie";
    public static final String YSN_BCOOKIE = "bcookie";
    public static final String YSN_ADS_OPTOUT = "adoptout";

    /**
     * Global parameter key under which the property id is set on the YI13N store.
     */
    private static final String APP_PROPERTY_ID = "app_ptyid";
    /**
     * Names with this prefix are reserved; every public logEvent and endTimedEvent path drops them
     * with a warning.
     */
    private static final String APP_LIFECYCLE_EVENT_PREFIX = "app_";

    private static final int YSN_DEFAULT_REASON_CODE = 0;

    /**
     * Bit mask 1. logPrivacyPolicyGlobalParams uses it to pick stores whose valid reason code has
     * the lowest bit set.
     */
    protected static final int YSN_ALWAYS_FLURRY_REASON_CODE = 1;
    /**
     * A reason code of 0 matches no store. The standard and screen-view path therefore replaces it
     * with ALWAYS_YI13N (2). The timed paths do not replace it, so such events reach no store.
     */
    private static final int YSN_NO_REASON_CODE = 0;

    /**
     * List reasons to forward to different analytics
     */
    public interface YSNReasonCode {

        /**
         * 1 | 1 << 1 is 3, so this matches any store whose mask has bit 0 or bit 1. Stores are
         * selected by AND, not by equality.
         */
        public static final int USER_ANALYTICS = 1 | 1 << 1;

        /**
         * PERSONALIZATION and PUSH_NOTIFICATION both equal 2, so a store cannot route them
         * differently.
         */
        public static final int PERSONALIZATION = 1 << 1;
        public static final int PUSH_NOTIFICATION = 1 << 1;

        @Deprecated
        public static final int ALWAYS_FLURRY = USER_ANALYTICS;
        public static final int ALWAYS_YI13N = PERSONALIZATION;

        /**
         * 1 << 3 is 8. It shares no bit with the other codes, so only a store whose mask includes
         * 8 accepts it.
         */
        static final int TELEMETRY = 1 << 3;
    }

    /**
     * Specifies the Snoopy environment.
     */
    public enum YSNEnvironment {
        DEVELOPMENT,
        DOGFOOD,
        PRODUCTION;

        /**
         * For example, PRODUCTION converts to "prod".
         */
        @Override
        public String toString() {
            String output = "";
            switch(this) {
                case DEVELOPMENT:
                    output = "dev";
                    break;

                case PRODUCTION:
                    output = "prod";
                    break;

                case DOGFOOD:
                    output = "dogfood";
                    break;
            }
            return output;
        }
    }

    /**
     * Levels are compared through getVal with >=, so the values must rise with verbosity.
     */
    public enum YSNLogLevel {
        YSNLogLevelNone(0),
        YSNLogLevelBasic(1),
        YSNLogLevelVerbose(2);

        private Integer val;

        YSNLogLevel(int value) {
            this.val = value;
        }

        public int getVal() {
            return this.val;
        }
    }

    /**
     * Contains all the options available to when starting Snoopy.
     * Can be passed into Snoopy's start.
     */
    public static class SnoopyOptions {
        protected String propertyId;
        protected String projectId;
        protected String spaceId;
        protected YSNEnvironment environment;
        protected Application application;

        /**
         * The options object only carries the start arguments. The setters below write straight to
         * the singleton, so they take effect even if the object is never passed to start. They
         * must run before start to reach the stores built there.
         */
        public SnoopyOptions(String ppid, String pjid, String sid, YSNEnvironment env, Application app) {
            propertyId = ppid;
            projectId = pjid;
            spaceId = sid;
            environment = env;
            application = app;
        }

        /**
         * Enables location tracking
         * @param enabled Enable location tracking if true, disable if false (default is false)
         */
        public SnoopyOptions enableLocationTracking(boolean enabled) {
            YSNSnoopy.getInstance().mLocationTrackingEnabled = enabled;
            return this;
        }

        /**
         * Enables opt out targeting
         * @param optOut Enable Opt out targeting
         */
        public SnoopyOptions enableOptOutTargeting(boolean optOut) {
            YSNSnoopy.getInstance().setOptOutTargeting(optOut);
            return this;
        }

        /**
         * Sets logging level. Logs use the TAG: $NPY. YSNLogLevelNone (no logging) is the default.
         *
         * @param level enum corresponding to appropriate logging level.
         */
        public SnoopyOptions setLogLevel(YSNLogLevel level) {
            YSNSnoopy.getInstance().mLogLevel = level;
            return this;
        }

        /**
         * Allows you to enable the delay of the flushing schedule in the YI13N store.
         *
         * @param enabled whether you want delay enabled or not
         */
        public SnoopyOptions setDelayFlushSchedule(boolean enabled) {
            YSNSnoopy.getInstance().mDelayFlush = enabled;
            return this;
        }

        /**
         * @param apiKey is the key used to log events in flurry
         */
        public SnoopyOptions setFlurryApiKey(String apiKey) {
            YSNSnoopy.getInstance().mFlurryApiKey = apiKey;
            return this;
        }

        /**
         * Specify whether to enable pulse in the Flurry store
         *
         * @param enabled whether pulse is enabled
         */
        public SnoopyOptions setFlurryPulseEnabled(boolean enabled) {
            YSNSnoopy.getInstance().mPulseEnabled = enabled;
            return this;
        }

        // No instantiation
        private SnoopyOptions() {
        }
    }
    public enum YSNEventType {
        STANDARD,
        SCREENVIEW,
        LIFECYCLE,
        TIMED_START,
        TIMED_END,
        NOTIFICATION
    }

    /**
     * volatile is required for the double-checked locking in getInstance; without it another
     * thread could see a partly built instance.
     */
    private static volatile YSNSnoopy instance;

    /**
     * The lock used for synchronizing getInstance
     **/
    private static final Object ysnLock = new Object();

    /**
     * start reads this when building the YI13N store. After start, setLocationTracking passes the
     * flag to the tracker instead.
     */
    private boolean mLocationTrackingEnabled = false;
    private boolean mOptOutTargeting = false;
    private YSNLogLevel mLogLevel = YSNLogLevel.YSNLogLevelNone;

    /**
     * This is volatile because hasSnoopyStarted and setLocationTracking read it without the lock
     * that start holds. It stays false when start returns early, so start may be called again.
     */
    private volatile boolean mStartCalled = false;

    protected YSNEnvironment mEnvironment;

    /**
     * These three are read only in start, when the stores are built.
     */
    private boolean mDelayFlush = false;
    private boolean mPulseEnabled = false;
    /**
     * When this is null, no Flurry store is built and timed events are refused.
     */
    private String mFlurryApiKey;
    private List<YSNEventStore> mStores;
    private YSNAppLifecycleEventGenerator mLifecycleEventGenerator;

    private YSNForwarder mForwarder;

    /**
     * Incremental sequence id used to give serial ordering to events in snoopy
     */
    private AtomicLong mSeqId = new AtomicLong(0);

    /**
     * Map that keeps integer based global Params before Snoopy get started *
     */
    private Map<String, Integer> mGlobalParamInt = new ConcurrentHashMap<>();
    /**
     * Map that keeps String based global Params before Snoopy get started *
     */
    private Map<String, String> mGlobalParamString = new ConcurrentHashMap<>();

    /**
     * 0 means the timestamp is not yet known.
     */
    private long mFirstVisitTimestamp;

    /**
     * The unlocked read skips the lock once the instance exists. The second check stops two
     * threads from each creating one.
     */
    public static YSNSnoopy getInstance() {
        if (instance == null) {
            synchronized (ysnLock) {
                if (instance == null) {
                    instance = new YSNSnoopy();
                }
            }
        }
        return instance;
    }

    private YSNSnoopy() {
    }

    /**
     * A null options object is reported through SnoopyUtils.logException instead of throwing.
     */
    public synchronized void start(SnoopyOptions options) {
        if (options != null) {
            start(options.propertyId, options.projectId, options.spaceId, options.environment, options.application);
        } else
            SnoopyUtils.logException(new IllegalArgumentException("$NPY started with invalid parameters"), null);
    }

    /**
     * Snoopy Initialization method. Must be called on the main thread when a spaceId is given.
     *
     * @param propertyId your propertyId
     * @param projectId  your projectId
     * @param spaceId    your spaceId
     * @param env        environment enum
     * @param app        your application
     */
    public synchronized void start(String propertyId, String projectId, String spaceId, YSNEnvironment env, Application app) {
        // Only start the SDK if the start method has not been called yet.
        if (!mStartCalled) {
            // Default the environment to PRODUCTION if it was not provided
            YSNEnvironment environment = (env == null) ? YSNEnvironment.PRODUCTION : env;
            // Default log level to none if it is not provided
            mLogLevel = (mLogLevel == null) ? YSNLogLevel.YSNLogLevelNone : mLogLevel;
            // The environment is recorded before the argument checks. A start that returns early
            // still leaves DEVELOPMENT in place, so later calls throw through hasSnoopyStarted.
            // mStores is replaced by an empty list on every attempt.
            mEnvironment = environment;
            mStores = new ArrayList<>();

            if (app == null) {
                SnoopyUtils.logException(new IllegalArgumentException("Application is null"), environment);
                return;
            }

            Context context = app.getApplicationContext();
            if (context == null) {
                SnoopyUtils.logException(new IllegalArgumentException("Context is null"), environment);
                return;
            }

            // A null or empty propertyId stops start here.
            if (TextUtils.isEmpty(propertyId)) {
                SnoopyUtils.logException(new IllegalArgumentException(
                        "SpaceID, YWA_ProjectID and YMETA Property_ID are required to initialize Snoopy." + " Please refer to docs.example/mobileappids or" +
                                " docs.example/newanalyticskeys for more information."), environment);
                return;
            }

            // YI13N

            if (isBuiltForYI13N(spaceId)) {
                // The main-thread rule applies only when a spaceId is given; a start without one
                // may run on any thread.
                if (!isMainThread()) {
                    SnoopyUtils.logException(new IllegalStateException("Start method not called on Main thread!"), environment);
                    return;
                }

                // The event factory observes this object and receives each screen view stored by
                // the YI13N store.
                addObserver(YSNEventFactory.getInstance());
                mForwarder = new YSNForwarder(projectId, spaceId);
                YSNYI13NForwardingStore yi13nStore = new YSNYI13NForwardingStore(context, projectId, spaceId, environment, mLocationTrackingEnabled,
                        mOptOutTargeting, mLogLevel, mDelayFlush);
                if (propertyId != null) {
                    yi13nStore.setGlobalParameter(APP_PROPERTY_ID, propertyId);
                }
                mStores.add(yi13nStore);
            }

            // FLURRY
            if (isBuiltForFlurry()) {
                // This store is built only when setFlurryApiKey ran before start. Events are
                // dispatched in list order, so the YI13N store, when present, receives each event
                // first.
                YSNFlurryForwardingStore flurryStore = new YSNFlurryForwardingStore(app.getApplicationContext(), mFlurryApiKey, mLogLevel, environment,
                        mPulseEnabled);
                mStores.add(flurryStore);
            }

            new YSNSnoopyEnvironment(context,
                    mStores, environment, mLogLevel, mFlurryApiKey);

            // This is set before the referrer parameter and the bcookie event below. Both check
            // hasSnoopyStarted and would otherwise be buffered or dropped. start is synchronized
            // but logEvent is not, so an event from another thread can arrive before the lifecycle
            // generator exists. logEvent falls back to default container values for that case.
            mStartCalled = true;

            // apply global params that were set before Snoopy get started
            applyGlobalParametersToStore();

            // Create the lifecycle event generator and fire the application started event
            mLifecycleEventGenerator = new YSNAppLifecycleEventGenerator(mStores, context, mLogLevel);
            // The start event fires before the activity callbacks are registered.
            mLifecycleEventGenerator.handleApplicationStarted();
            registerLifecycleCallback(app);
            Log.d(TAG, "Start method of $NPY called");

            // An install referrer saved in this preferences file becomes the global parameter
            // "referrer". Because start has already completed, it goes straight to the stores.
            SharedPreferences sp = context.getSharedPreferences("com.yahoo.mobile.client.android.snoopy.partner", Context.MODE_PRIVATE);
            if (sp != null) {
                String referrer = sp.getString("INSTALL_REFERRER", null);
                if (referrer != null) {
                    getInstance().setGlobalParameter("referrer", referrer);
                }

                // The bcookie event is logged only in DEVELOPMENT with at least basic logging. The
                // attribute key is present either way, holding null when no cookie came back.
                if (mLogLevel.getVal() >= YSNLogLevel.YSNLogLevelBasic.getVal() && mEnvironment == YSNEnvironment.DEVELOPMENT) {
                    YIDCookie.getBcookie(new YIDCookie.SnoopyGetBcookieCallBack() {
                        @Override
                        public void onCompleted(String bCookie, YSNSnoopyError error) {
                            HashMap<String, Object> attributes = new HashMap<>();
                            if (bCookie != null) {
                                attributes.put(YSN_BCOOKIE, bCookie);
                            } else {
                                attributes.put(YSN_BCOOKIE, null);
                            }

                            // This goes through the public overload, with timestamp 0, the
                            // STANDARD type and reason code 3.
                            logEvent(YSN_BCOOKIE, false, attributes, YSNReasonCode.USER_ANALYTICS);
                        }
                    });
                }
            }
        }
    }

    /**
     * A nonzero value is cached. Before start, or while the generator still reports 0, each call
     * asks again.
     */
    public long getFirstVisitTimestamp() {
        if (mFirstVisitTimestamp != 0) return mFirstVisitTimestamp;
        if (mLifecycleEventGenerator != null) {
            mFirstVisitTimestamp = mLifecycleEventGenerator.getFirstVisitTimestamp();
        }

        return mFirstVisitTimestamp;
    }

    /**
     * Activity lifecycle callbacks exist only from API 14; on older releases no callback is
     * registered.
     */
    @TargetApi(14)
    private void registerLifecycleCallback(Application app) {
        if (CompatibilityUtil.isVersionGreaterThanOrEqual14()) {
            app.registerActivityLifecycleCallbacks(mLifecycleEventGenerator.getActivityLifecycleCallback());
        }
    }

    /**
     * Internal method to log an Snoopy event. All other logEvent methods package their params and call this facade
     *
     * @param name            The event name
     * @param detour          The detour flag passed on to the event
     * @param attributes      Attributes the event carries
     * @param stringAttribute The attributes with key/string value pair the event carries
     */
    private void logEvent(String name, long timestamp, YSNEventType type, boolean detour, Map<String, Object> attributes,
            List<Map<String, String>> stringAttribute, int reasonCodes, String snoopyRef) {
        // Before any start call mEnvironment is null, so this just returns. After a start attempt
        // in DEVELOPMENT, hasSnoopyStarted throws instead.
        if (name == null || !hasSnoopyStarted())
            return;
        if (name.startsWith(APP_LIFECYCLE_EVENT_PREFIX)) {
            Log.w(TAG, "The event " + name
                    + " cannot be logged. Please remove the prefix 'app_' from your event name. All event names starting with" +
                    " 'app_' are reserved for system and lifecycle events.");
            return;
        }

        // Copy the attributes, or start with an empty map if none were given
        Map<String, Object> attribute = (attributes == null) ? (new HashMap<String, Object>()) : shallowCopy(attributes);
        // These defaults apply while the lifecycle generator does not exist yet, for example for
        // an event logged while start is still running.
        String containerType = YSNContainer.ContainerType.APP.toString();
        String containerState = YSNAppLifecycleEventGenerator.ContainerState.LAUNCHING.toString();
        if (mLifecycleEventGenerator != null) {
            containerType = mLifecycleEventGenerator.getContainerType();
            containerState = mLifecycleEventGenerator.getContainerState();
        }

        // Notification events always report the NOTIFICATION container, whatever the lifecycle
        // state.
        if (type == YSNEventType.NOTIFICATION) {
            containerType = YSNContainer.ContainerType.NOTIFICATION.toString();
        }

        // 0 would match no store; 2 sends the event to stores that accept PERSONALIZATION.
        if (reasonCodes == YSN_NO_REASON_CODE) {
            reasonCodes = YSNReasonCode.ALWAYS_YI13N;
        }

        // create the event
        YSNEvent event = YSNEventFactory.getInstance()
                .generateEvent(type, name, timestamp, attribute, stringAttribute, detour, containerType, containerState, snoopyRef, getSequenceId());

        // store the event using each of Snoopy's event stores
        for (YSNEventStore store : mStores) {
            // Only send to stores that match the reason code.
            if ((store.getValidReasonCodeForStore() & reasonCodes) != 0) {
                store.store(event);
                if (store instanceof YSNYI13NForwardingStore) {
                    // Observers hear only screen views, once per accepting YI13N store. Events
                    // accepted only by other stores are not published.
                    notifyEventObservers(event);
                }
            }
        }
    }

    /**
     * The counter starts at 0 and advances for every event built, including events no store
     * accepts, so gaps in stored ids are expected. getAndIncrement keeps ids unique across
     * threads.
     */
    long getSequenceId() {
        return mSeqId.getAndIncrement();
    }

    private void logEvent(String name, long timestamp, YSNEventType type, boolean detour, Map<String, Object> attributes,
            List<Map<String, String>> stringAttribute, int reasonCodes) {
        logEvent(name, timestamp, type, detour, attributes, stringAttribute, reasonCodes, null);
    }

    /**
     * Overloads without a timestamp pass 0 through unchanged.
     */
    public void logEvent(String name, boolean detour, int reasonCodes) {
        logEvent(name, detour, null, reasonCodes);
    }

    public void logEvent(String name, boolean detour, Map<String, Object> attributes, int reasonCodes) {
        logEvent(name, 0, detour, attributes, reasonCodes);
    }

    public void logNotificationEvent(String name, Map<String, Object> attributes, int reasonCodes) {
        logEvent(name, 0, YSNEventType.NOTIFICATION, false, attributes, null, reasonCodes);
    }

    public FlurryEventRecordStatus logEvent(FlurrySyndicationEventName eventSpec, String eventName, Map<String, String> eventMeta) {
        return FlurryAgent.logEvent(eventSpec, eventName, eventMeta);
    }

    public void logEvent(String name, boolean detour, Map<String, Object> attributes, int reasonCodes, boolean timed) {
        logEvent(name, 0, detour, attributes, reasonCodes, timed);
    }

    public void logEvent(String name, boolean detour, Map<String, Object> attributes, int reasonCodes, boolean timed, String snoopyRef) {
        logEvent(name, 0, detour, attributes, reasonCodes, timed, snoopyRef);
    }

    public void logEvent(String name, long timestamp, boolean detour, Map<String, Object> attributes, int reasonCodes, boolean timed) {
        logEvent(name, timestamp, detour, attributes, reasonCodes, timed, null);
    }

    /**
     * Timed events need a Flurry API key. The key check comes before the start check, so a missing
     * key is reported even before start. A reason code of 0 is not replaced here and reaches no
     * store. The detour argument is not used; the event is always created with true. Timed events
     * are never published to observers.
     */
    public void logEvent(String name, long timestamp, boolean detour, Map<String, Object> attributes, int reasonCodes, boolean timed,
            String snoopyRef) {
        if (name == null)
            return;
        if (!isBuiltForFlurry()) {
            SnoopyUtils.logException(new IllegalStateException("API key not available"), mEnvironment);
            return;
        }

        if (!hasSnoopyStarted())
            return;
        if (name.startsWith(APP_LIFECYCLE_EVENT_PREFIX)) {
            Log.w(TAG, "Not log event name which starts with app_");
            return;
        }
        // Copy the attributes, or start with an empty map if none were given
        Map<String, Object> attribute = (attributes == null) ? (new HashMap<String, Object>()) : shallowCopy(attributes);
        String containerType = YSNContainer.ContainerType.APP.toString();
        String containerState = YSNAppLifecycleEventGenerator.ContainerState.LAUNCHING.toString();
        if (mLifecycleEventGenerator != null) {
            containerType = mLifecycleEventGenerator.getContainerType();
            containerState = mLifecycleEventGenerator.getContainerState();
        }

        YSNTimedEvent event = new YSNTimedEvent(YSNEventType.TIMED_START, name, timestamp, attribute, true, containerType, containerState, snoopyRef,
                getSequenceId());
        // The start mark is taken before any store sees the event.
        event.start();
        // store the event using each of Snoopy's event stores
        for (YSNEventStore store : mStores) {
            // Only send to stores that match the reason code.
            if ((store.getValidReasonCodeForStore() & reasonCodes) != 0) {
                store.store(event);
            }
        }
    }

    public void endTimedEvent(String name, int reasonCode) {
        endTimedEvent(name, true, null, reasonCode);
    }

    public void endTimedEvent(String name, int reasonCode, String snoopyRef) {
        endTimedEvent(name, true, null, reasonCode, snoopyRef);
    }

    public void endTimedEvent(String name, boolean detour, Map<String, Object> attributes, int reasonCodes) {
        endTimedEvent(name, detour, attributes, reasonCodes, null);
    }

    /**
     * The checks and the reason-code rule are the same as when a timed event starts. The end event
     * always carries timestamp 0 and detour true, whatever the arguments.
     */
    public void endTimedEvent(String name, boolean detour, Map<String, Object> attributes, int reasonCodes, String snoopyRef) {
        if (name == null)
            return;

        if (!isBuiltForFlurry()) {
            SnoopyUtils.logException(new IllegalStateException("API key not available"), mEnvironment);
            return;
        }

        if (!hasSnoopyStarted())
            return;

        if (name.startsWith(APP_LIFECYCLE_EVENT_PREFIX)) {
            Log.w(TAG, "Not log event name which starts with app_");
            return;
        }

        // Copy the attributes, or start with an empty map if none were given
        Map<String, Object> attribute = (attributes == null) ? (new HashMap<String, Object>()) : shallowCopy(attributes);
        String containerType = YSNContainer.ContainerType.APP.toString();
        String containerState = YSNAppLifecycleEventGenerator.ContainerState.LAUNCHING.toString();
        if (mLifecycleEventGenerator != null) {
            containerType = mLifecycleEventGenerator.getContainerType();
            containerState = mLifecycleEventGenerator.getContainerState();
        }

        YSNTimedEvent event = new YSNTimedEvent(YSNEventType.TIMED_END, name, 0, attribute, true, containerType, containerState, snoopyRef,
                getSequenceId());

        // store the event using each of Snoopy's event stores
        for (YSNEventStore store : mStores) {
            // Only send to stores that match the reason code.
            if ((store.getValidReasonCodeForStore() & reasonCodes) != 0) {
                store.store(event);
            }
        }

    }

    /**
     * Use this method for events that don't have stringAttributes
     *
     * @param name       The event name
     * @param detour     The detour flag passed on to the event
     * @param attributes Attributes the event carries
     */
    public void logEvent(String name, long timestamp, boolean detour, Map<String, Object> attributes, int reasonCodes) {
        logEvent(name, timestamp, detour, attributes, null, reasonCodes);
    }

    /**
     * Use this method for events that have stringAttributes
     *
     * @param name            The event name
     * @param detour          The detour flag passed on to the event
     * @param attributes      Attributes the event carries
     * @param stringAttribute The attributes with key/string value pair the event carries
     */
    public void logEvent(String name, long timestamp, boolean detour, Map<String, Object> attributes, List<Map<String, String>> stringAttribute,
            int reasonCodes) {

        logEvent(name, timestamp, YSNEventType.STANDARD, detour, attributes, stringAttribute, reasonCodes);
    }

    public void logEvent(String name, long timestamp, boolean detour, Map<String, Object> attributes, List<Map<String, String>> stringAttribute,
            int reasonCodes, String snoopyRef) {
        logEvent(name, timestamp, YSNEventType.STANDARD, detour, attributes, stringAttribute, reasonCodes, snoopyRef);

    }

    public void logScreenView(String name, boolean detour, Map<String, Object> attributes, int reasonCodes) {
        logScreenView(name, 0, detour, attributes, reasonCodes);
    }

    public void logScreenView(String name, long timestamp, boolean detour, Map<String, Object> attributes, int reasonCodes) {
        logScreenView(name, timestamp, detour, attributes, null, reasonCodes);
    }

    public void logScreenView(String name, long timestamp, boolean detour, Map<String, Object> attributes, List<Map<String, String>> stringAttribute,
            int reasonCodes) {
        logEvent(name, timestamp, YSNEventType.SCREENVIEW, detour, attributes, stringAttribute, reasonCodes);
    }

    public void logScreenView(String name, long timestamp, boolean detour, Map<String, Object> attributes, List<Map<String, String>> stringAttribute,
            int reasonCodes, String snoopyRef) {
        logEvent(name, timestamp, YSNEventType.SCREENVIEW, detour, attributes, stringAttribute, reasonCodes, snoopyRef);
    }

    public void logScreenView(String screenName, boolean detour, int yi13nReasonCode) {
        logScreenView(screenName, detour, null, yi13nReasonCode);
    }

    /**
     * tsrc, _pnr and _dtr go straight to the tracker whether or not start has run, and are never
     * buffered. "prop" must be an Integer and is only logged as rejected. Before start, other
     * pairs are buffered unless the key or value is null or empty; after start they go to every
     * store. After a DEVELOPMENT start that returned early, hasSnoopyStarted throws here instead
     * of buffering.
     */
    public synchronized void setGlobalParameter(String key, String value) {
        if (key != null && key.equals("tsrc")) {
            Yi13nTracker.getInstance().setTrafficSource(value);
        } else if (key != null && key.equals("_pnr")) {
            Yi13nTracker.getInstance().setPartnerId(value);
        } else if (key != null && key.equals("_dtr")) {
            Yi13nTracker.getInstance().setDeviceTrackingRef(value);
        } else if (key != null && key.equals("prop")) {
            if (mLogLevel.getVal() >= YSNLogLevel.YSNLogLevelBasic.getVal()) {
                Log.d(TAG, "Global param " + key + " not set! The value should be an Integer");
            }
        } else if (hasSnoopyStarted()) {
            setGlobalParameterToStore(key, value);
        } else {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                mGlobalParamString.put(key, value);
            }
        }
    }

    /**
     * This mirrors the String overload: the three string-only keys are logged as rejected and
     * "prop" goes to the tracker. Before start the pair is buffered in a ConcurrentHashMap, which
     * throws NullPointerException for a null key or value. There is no empty check here.
     */
    public synchronized void setGlobalParameter(String key, Integer value) {
        if ((key != null && key.equals("tsrc")) || (key != null && key.equals("_pnr")) || (key != null && key.equals("_dtr"))) {
            if (mLogLevel.getVal() >= YSNLogLevel.YSNLogLevelBasic.getVal()) {
                Log.d(TAG, "Global param " + key + " not set! The value should be an String");
            }
        } else if (key != null && key.equals("prop")) {
            Yi13nTracker.getInstance().setTrackingPropertyId(value);
        } else if (hasSnoopyStarted()) {
            setGlobalParameterToStore(key, value);
        } else {
            mGlobalParamInt.put(key, value);
        }
    }

    /**
     * This is null until a start with a spaceId gets past the main-thread check.
     */
    public String getApplicationSpaceId() {
        return mForwarder == null ? null : mForwarder.getSpaceId();
    }

    public String getApplicationProjectId() {
        return mForwarder == null ? null : mForwarder.getProjectId();
    }

    /**
     * setChanged must come before notifyObservers, or Observable sends nothing.
     */
    private void notifyEventObservers(YSNEvent event) {
        if (event.mEventType == YSNEventType.SCREENVIEW) {
            setChanged();
            notifyObservers(event);
        }
    }

    /**
     * Enables location tracking. Before start the value is kept for start, afterwards it is passed to the tracker directly.
     *
     * @param enabled Enable location tracking if true, disable if false (default is false)
     */
    public void setLocationTracking(boolean enabled) {
        // Before start, the flag waits for the YI13N store constructor; afterwards it goes to the
        // tracker.
        if (!mStartCalled) {
            mLocationTrackingEnabled = enabled;
        } else {
            Yi13nTracker.getInstance().enableLocationTracking(enabled);
        }
    }

    /**
     * Enables/disables opt out targeting.
     */
    public synchronized void setOptOutTargeting(boolean enabled) {
        // This is read only in start. A change made after start is kept here but not passed to the
        // existing store.
        mOptOutTargeting = enabled;
    }

    public boolean isFlurrySessionActive() {
        return FlurryAgent.isSessionActive();
    }

    /**
     * Internal method to check if run in main thread. (if Looper.myLooper is equal to Looper.getMainLooper(), return {@code true } else, return {@code false}).
     *
     * @return {@code true } if run in main thread
     */
    private boolean isMainThread() {
        // On a thread with no Looper, myLooper returns null, which also counts as not the main
        // thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return false;
        }
        return true;
    }

    /**
     * This throws only in DEVELOPMENT. Elsewhere it logs at debug level and callers return
     * silently.
     */
    private boolean hasSnoopyStarted() {
        if (!mStartCalled) {
            if (mEnvironment == YSNEnvironment.DEVELOPMENT) {
                throw new IllegalStateException(TAG + " has not been initialized!");
            } else {
                Log.d(TAG, TAG + " has not been initialized!");
            }

            return false;
        }

        return true;
    }

    /**
     * Enum of part of all event type available in TelemetryEvent
     */
    public enum YSNTelemetryEventType {
        YSNTelemetryEventTypeTimeable(1),
        YSNTelemetryEventTypeNetworkComm(2),
        YSNTelemetryEventTypeParse(3),
        YSNTelemetryEventTypeViewRender(4),
        YSNTelemetryEventTypeImageDownload(5);

        protected final int val;

        YSNTelemetryEventType(int val) {
            this.val = val;
        }

        public int getVal() {
            return this.val;
        }

        /**
         * Out-of-range values, for example 0 or 6, map to YSNTelemetryEventTypeImageDownload.
         * logTelemetry does the same for a null type.
         */
        public static YSNTelemetryEventType typeForVal(int i) {
            YSNTelemetryEventType outVal;

            switch (i) {
                case 1:
                    outVal = YSNTelemetryEventTypeTimeable;
                    break;
                case 2:
                    outVal = YSNTelemetryEventTypeNetworkComm;
                    break;
                case 3:
                    outVal = YSNTelemetryEventTypeParse;
                    break;
                case 4:
                    outVal = YSNTelemetryEventTypeViewRender;
                    break;
                case 5:
                    outVal = YSNTelemetryEventTypeImageDownload;
                    break;
                default:
                    outVal = YSNTelemetryEventTypeImageDownload;
            }

            return outVal;
        }
    }

    /**
     * Logs a instrumentation event.
     *
     * @param eventType Event type for the telemetry event.
     * @param payload   Event payload.
     */
    @Override
    public void logTelemetry(YSNTelemetryEventType eventType, String payload) {
        // Telemetry goes to the tracker directly, with no store, reason code or sequence id
        // involved.
        if (!hasSnoopyStarted())
            return;

        if (eventType == null) {
            eventType = YSNTelemetryEventType.YSNTelemetryEventTypeImageDownload;
        }

        Yi13nTracker.TelemetryEventType yEventType;

        // The mapping is one-to-one by name. The default branch is reached only by a constant
        // missing from the cases.
        switch (eventType) {
            case YSNTelemetryEventTypeImageDownload:
                yEventType = Yi13nTracker.TelemetryEventType.TelemetryEventTypeImageDownload;
                break;
            case YSNTelemetryEventTypeNetworkComm:
                yEventType = Yi13nTracker.TelemetryEventType.TelemetryEventTypeNetworkComm;
                break;
            case YSNTelemetryEventTypeParse:
                yEventType = Yi13nTracker.TelemetryEventType.TelemetryEventTypeParse;
                break;
            case YSNTelemetryEventTypeTimeable:
                yEventType = Yi13nTracker.TelemetryEventType.TelemetryEventTypeTimeable;
                break;
            case YSNTelemetryEventTypeViewRender:
                yEventType = Yi13nTracker.TelemetryEventType.TelemetryEventTypeViewRender;
                break;
            default:
                yEventType = Yi13nTracker.TelemetryEventType.TelemetryEventTypeImageDownload;
                break;
        }

        Yi13nTracker.getInstance().logTelemetry(yEventType, payload);

        if (mLogLevel.getVal() >= YSNLogLevel.YSNLogLevelBasic.getVal()) {
            YSNLogger.logInfo("Telemetry" + " - TelemetryType: " + yEventType + ", TelemetryJSON: " + payload);
        }
    }

    /**
     * Logs a direct channel event.
     *
     * @param eventName Device direct event name.
     * @param pageParam Event parameters.
     * @param samplePct Sample percentage.
     */
    @Override
    public void logDirectEvent(String eventName, Map<String, Object> pageParam, int samplePct) {
        logDirectEvent(eventName, pageParam, samplePct, null);
    }

    /**
     * Logs a direct channel event.
     *
     * @param eventName   Device direct event name.
     * @param pageParam   Event parameters.
     * @param samplePct   Sample percentage.
     * @param snoopyRefId Reference id passed on to the tracker.
     */
    @Override
    public void logDirectEvent(String eventName, Map<String, Object> pageParam, int samplePct, String snoopyRefId) {
        // Like telemetry, direct events bypass the stores. The log line is written after the
        // tracker call.
        if (!hasSnoopyStarted()) {
            return;
        }

        EventParams eventParams = SnoopyUtils.getPageParamsFromMap(pageParam);
        Yi13nTracker.getInstance().logDirect(eventName, eventParams, samplePct, snoopyRefId);
        logTracker(eventName, eventParams, pageParam, samplePct);
    }

    /**
     * Logs a device click event.
     *
     * @param spaceId   Space Id for log click.
     * @param pageParam Impression parameter, can be NULL.
     * @param clickInfo Click event parameters, can be NULL.
     */
    @Override
    public void logClick(long spaceId, Map<String, Object> pageParam, Map<String, Object> clickInfo) {
        // Clicks bypass the stores and reason codes. The log line prints the caller's maps, not
        // the converted tracker objects.
        if (!hasSnoopyStarted()) {
            return;
        }

        EventParams eventParams = SnoopyUtils.getPageParamsFromMap(pageParam);
        EventSource eventSrc = SnoopyUtils.getClickInfoFromMap(clickInfo);

        Yi13nTracker.getInstance().logClick(spaceId, eventParams, eventSrc);

        if (mLogLevel.getVal() >= YSNLogLevel.YSNLogLevelBasic.getVal()) {
            YSNLogger.logInfo(
                    "LogClick" + " - SpaceId: " + spaceId + ", PageParams: " + (eventParams == null ? null : pageParam.toString()) + ", ClickInfo: " +
                            (eventSrc == null ? null : clickInfo.toString()));
        }
    }

    /**
     * This is false before start and before the generator exists.
     */
    public boolean isAppForeground() {
        return mLifecycleEventGenerator != null && mLifecycleEventGenerator.isForeground();
    }

    @Override
    public void setVersionName(String version) {
        FlurryAgent.setVersionName(version);
    }

    @Override
    public void setContinueSessionMillis(long milliSec) {
        FlurryAgent.setContinueSessionMillis(milliSec);
    }

    @Override
    public void setUserId(String userId) {
        FlurryAgent.setUserId(userId);
    }

    @Override
    public void setLocationCriteria(Criteria criteria) {
        FlurryAgent.setLocationCriteria(criteria);
    }

    @Override
    public void setLocation(float lat, float lon) {
        FlurryAgent.setLocation(lat, lon);
    }

    /**
     * Sets the ads opt-out flag and the bcookie and aocookie values as global parameters
     * on every store that accepts reason code 1.
     */
    protected void logPrivacyPolicyGlobalParams() {

        // mStores is null until start is first called. A store qualifies when its valid reason
        // code has bit 0 set. The ads opt-out is set at once. The two cookies are set from their
        // callbacks, each writing to the store captured in that iteration.
        if (mStores != null) {
            for (final YSNEventStore store : mStores) {
                if ((store.getValidReasonCodeForStore() & YSN_ALWAYS_FLURRY_REASON_CODE) != 0) {
                    store.setGlobalParameter(YSN_ADS_OPTOUT, String.valueOf(YIDCookie.getEffectiveAdsOptout()));

                    YIDCookie.getCachedBcookie(new YIDCookie.SnoopyGetBcookieCallBack() {
                        @Override
                        public void onCompleted(String bcookie, YSNSnoopyError error) {
                            store.setGlobalParameter(YSN_BCOOKIE, bcookie);
                        }
                    });

                    YIDCookie.getEffectiveAOCookie(new YIDCookie.SnoopyGetBcookieCallBack() {
                        @Override
                        public void onCompleted(String bcookie, YSNSnoopyError error) {
                            store.setGlobalParameter(YSN_AOCOOKIE, bcookie);
                        }
                    });
                }
            }
        }
    }

    /**
     * Method used internally to see if enough information was provided to start Snoopy for YI13N. The criteria for this is
     * spaceId.
     *
     * @param spaceId The spaceId
     * @return true if a spaceId was given, false otherwise.
     */
    private boolean isBuiltForYI13N(String spaceId) {
        // Any non-null spaceId counts, including an empty string.
        if (spaceId == null)
            return false;

        return true;
    }

    /**
     * Logs a direct event to the Snoopy logger
     *
     * @param eventName Tracker event name
     * @param eventParams Tracker param
     * @param pageParams Page Params map
     * @param samplePct sample percentage
     */
    private void logTracker(String eventName, EventParams eventParams, Map<String, Object> pageParams, int samplePct) {
        // This prints the caller's map, not the converted EventParams.
        if (mLogLevel.getVal() >= YSNLogLevel.YSNLogLevelBasic.getVal()) {
            YSNLogger.logInfo("LogDirect" + " - EventName: " + eventName + ", PageParams: " +
                    (eventParams == null ? null : pageParams.toString()) + ", SamplingPercentage: " + samplePct);
        }
    }

    /**
     * Internal method that returns true if a Flurry API key was set or false otherwise.
     */
    private boolean isBuiltForFlurry() {
        // Any non-null key counts, including an empty string.
        if (mFlurryApiKey == null)
            return false;
        return true;
    }

    /*
     * ShallowCopy of Map of String, Object
     */
    private Map<String, Object> shallowCopy(Map<String, Object> param) {
        // Only the map is copied and the values are shared. Later changes to the caller's map do
        // not reach the event, but changes inside a value object do.
        return new HashMap<>(param);
    }

    /**
     * Integers are applied before strings, so a key buffered with both types gets its string value
     * last. The buffers are not cleared afterwards.
     */
    private void applyGlobalParametersToStore() {
        for (Map.Entry<String, Integer> entry : mGlobalParamInt.entrySet()) {
            setGlobalParameterToStore(entry.getKey(), entry.getValue());
        }

        for (Map.Entry<String, String> entry : mGlobalParamString.entrySet()) {
            setGlobalParameterToStore(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Callers run only after start, so mStores is non-null here.
     */
    private void setGlobalParameterToStore(String key, Integer val) {
        for (YSNEventStore store : mStores) {
            store.setGlobalParameter(key, val);
        }
    }

    private void setGlobalParameterToStore(String key, String val) {
        for (YSNEventStore store : mStores) {
            store.setGlobalParameter(key, val);
        }
    }
}
