/*
 * Turns activity resume and pause, plus an explicit app start call, into lifecycle events:
 * app_start, app_act and app_inact, and the one-time app_install and app_first_act. Events are
 * stored only in YI13N forwarding stores; app_start, app_act and app_inact also go to Observable
 * observers, and the YSNEventFactory singleton is registered as one in the constructor. The
 * callbacks object from getActivityLifecycleCallback keeps a resumed-activity count and a
 * launching flag, and these decide the container state on each event. handleApplicationStarted
 * should run before the callbacks fire, because it sets the process name and main-process flag
 * they report. The first-visit timestamp is kept in SharedPreferences and set as a global
 * parameter on every store.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNEventType;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy.YSNLogLevel;
import com.yahoo.mobile.client.android.snoopy.logger.YSNLogger;
import com.yahoo.mobile.client.android.snoopy.util.CompatibilityUtil;
import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;
import com.yahoo.uda.yi13n.Yi13nTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Creates, stores and notifies observers of App Lifecycle Events.
 * <p/>
 * To use this class, call {@link #getActivityLifecycleCallback()} to obtain an object that
 * implements the {@link android.app.Application.ActivityLifecycleCallbacks} interface.
 * Next, call {@link android.app.Application#registerActivityLifecycleCallbacks(android.app.Application.ActivityLifecycleCallbacks)}
 */
public class YSNAppLifecycleEventGenerator extends Observable {

    private static final String TAG = YSNAppLifecycleEventGenerator.class.getSimpleName();

    //Lifecycle event names
    public static enum LIFECYCLE_EVENT {
        /**
         * No toString override, so each constant's name, such as "app_act", is the event name
         * passed to generateEvent.
         */
        app_start,
        app_stop,
        app_act,
        app_inact
    }

    /**
     * toString gives the lowercase label used in events; getContainerState produces LAUNCHING,
     * FOREGROUND or BACKGROUND, never UNKNOWN.
     */
    public static enum ContainerState {
        FOREGROUND("foreground"),
        BACKGROUND("background"),
        LAUNCHING("launching"),
        UNKNOWN("unknown");

        private String mContainerState;

        private ContainerState(String containerState) {
            mContainerState = containerState;
        }

        @Override
        public String toString() {
            return mContainerState;
        }
    }

    private final static String CONTAINER_STATE_FOREGROUND = "foreground";
    private final static String CONTAINER_STATE_BACKGROUND = "background";
    private final static String CONTAINER_STATE_LAUNCHING = "launching";
    private final static String CONTAINER_STATE_UNKNOWN = "unknown";

    private static final String YSN_APP_INSTALL_EVENT = "app_install";
    private static final String APP_FIRST_ACT = "app_first_act";
    private static final String YSN_INVALID_SHARED_PREFS = "invalid_prefs";
    private static final String YSN_SEQ_ID_RESET_EVENT = "snpy_event_seq_reset";

    /**
     * Name of the SharedPreferences file holding the first-visit timestamp under the
     * FIRST_VISIT_TIMESTAMP key.
     */
    private static final String FIRST_VISIT = "firstVisit";

    /**
     * Name of the SharedPreferences file holding the one-time "firstact" boolean.
     */
    private static final String APP_FIRST_ACT_KEY = "appFirstAct";

    /**
     * Held by reference; the caller's list is iterated on each store and global-parameter update.
     */
    private List<YSNEventStore> mStores;
    private Context mContext;
    /**
     * Starts true and changes only when handleApplicationStarted finds a process name that differs
     * from the package name.
     */
    private boolean isMainProcess;
    /**
     * Null until handleApplicationStarted; app_act and app_inact put it into their params even
     * when still null, which HashMap allows.
     */
    private String processName = null;
    private YSNLogLevel mLogLevel = YSNLogLevel.YSNLogLevelNone;
    private YSNContainer mContainer;

    private String mContainerType;

    //mResumed Activities Count
    private int mResumed;

    //Set default state to launching
    private boolean mIsLaunching;

    /**
     * The resumed count starts at 0 and the launching flag at true, so state reads "launching"
     * until the first activity resumes.
     */
    public YSNAppLifecycleEventGenerator(List<YSNEventStore> stores, Context context, final YSNLogLevel logLevel) {
        mResumed = 0;
        mIsLaunching = true;
        isMainProcess = true;
        this.mContext = context;
        this.mStores = stores;
        this.mLogLevel = logLevel;
        mContainer = new YSNContainer(mContext);
        addObserver(YSNEventFactory.getInstance());
    }

    /**
     * Runs from onActivityResumed after the count is incremented, so the event's state is
     * "foreground".
     */
    public void handleApplicationDidEnterForeground() {
        Map<String, Object> temp = new HashMap<String, Object>();
        temp.put(YSNEvent.APP_PROCESS, isMainProcess);
        temp.put(YSNEvent.PROCESS_NAME, processName);
        YSNEvent event = YSNEventFactory.getInstance().generateEvent(YSNEventType.LIFECYCLE, LIFECYCLE_EVENT.app_act.toString(), 0, temp, null, false, getContainerType(), getContainerState());
        // Called before app_act is stored, so on the very first resume the app_first_act event
        // lands in the stores ahead of it.
        logAppFirstActEvent();
        storeLifecycleEvent(event);
        notifyEventObservers(event);

    }

    /**
     * Runs from onActivityPaused after the count is decremented; when one activity pauses before
     * the next resumes, the count goes 1 to 0 here, so this event says "background" and the
     * following app_act says "foreground".
     */
    public void handleApplicationDidEnterBackground() {
        Map<String, Object> temp = new HashMap<String, Object>();
        temp.put(YSNEvent.APP_PROCESS, isMainProcess);
        temp.put(YSNEvent.PROCESS_NAME, processName);
        YSNEvent event = YSNEventFactory.getInstance().generateEvent(YSNEventType.LIFECYCLE, LIFECYCLE_EVENT.app_inact.toString(), 0, temp, null, false, getContainerType(), getContainerState());
        storeLifecycleEvent(event);
        notifyEventObservers(event);
    }

    /**
     * Logs the sequence reset event, determines the first-visit timestamp (storing an app install
     * event on a first visit), adds it to the global params of all stores, then stores the app start
     * event and notifies observers of it.
     *
     */
    public void handleApplicationStarted() {
        // Logged first, so it comes before app_install and app_start.
        YSNSnoopy.getInstance().logEvent(YSN_SEQ_ID_RESET_EVENT, false, 2);
        Map<String, Object> temp = new HashMap<String, Object>();
        // If no name is found, neither process parameter is added and isMainProcess keeps its
        // prior value.
        processName = SnoopyUtils.getProcessName();
        if (processName != null) {
            temp.put(YSNEvent.PROCESS_NAME, processName);
            // Only the process named exactly like the package counts as main; a process such as
            // "pkg:remote" does not.
            if (processName.equals(mContext.getPackageName())) {
                isMainProcess = true;
                temp.put(YSNEvent.APP_PROCESS, isMainProcess);
            } else {
                isMainProcess = false;
                temp.put(YSNEvent.APP_PROCESS, isMainProcess);
            }
        }

        // Lookup order: this class's own preferences, then Yi13nTracker.getFirstVisit(), then the current time. Only
        // when both stored sources are not above zero is this a first visit that stores an
        // app_install event.
        long firstVisitTs = getFirstVisitTimestamp();
        if (firstVisitTs <= 0) {
            firstVisitTs = Yi13nTracker.getInstance().getFirstVisit();
            if (firstVisitTs <= 0) {
                //get first visit timestamp, convert it to seconds
                firstVisitTs = System.currentTimeMillis() / 1000;
                if (mLogLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
                    YSNLogger.logInfo("First Visit, Welcome! fvts = " + firstVisitTs);
                }
                // Stored only, not sent to observers.
                YSNEvent appInstallEvent = YSNEventFactory.getInstance().generateEvent(YSNEventType.STANDARD, YSN_APP_INSTALL_EVENT, 0, temp, null, false, getContainerType(), getContainerState());
                storeLifecycleEvent(appInstallEvent);
            }
            // A value taken from getFirstVisit() is also written here, so later starts read it locally.
            setFirstVisitTimestamp(firstVisitTs);
        }

        //add fvts to global params
        for (YSNEventStore eventStore : mStores) {
            // Set on every store, not just forwarding stores, as the seconds value in text, e.g.
            // "1700000000".
            eventStore.setGlobalParameter(YSNEvent.FIRST_VISIT_TIMESTAMP, String.valueOf(firstVisitTs));
        }

        YSNEvent event = YSNEventFactory.getInstance().generateEvent(YSNEventType.LIFECYCLE, LIFECYCLE_EVENT.app_start.toString(), 0, temp, null, false, getContainerType(), getContainerState());
        storeLifecycleEvent(event);
        notifyEventObservers(event);
    }

    /**
     * Returns -1 when the preferences are unavailable or hold no value; callers treat any value
     * not above zero as absent.
     */
    public long getFirstVisitTimestamp() {
        SharedPreferences pref = getFirstVisitSharedPrefs();
        long ft = -1;
        if (pref == null) {
            logErrorForInvalidSharedPrefs();
        } else {
            ft = pref.getLong(YSNEvent.FIRST_VISIT_TIMESTAMP, -1);
        }
        return ft;
    }

    /**
     * On API 11 and up MODE_MULTI_PROCESS is added so the app's processes share this file; a null
     * context gives null.
     */
    private SharedPreferences getFirstVisitSharedPrefs() {
        int mode = Context.MODE_PRIVATE;
        SharedPreferences pref = null;
        if (CompatibilityUtil.isVersionGreaterThanOrEqualTo11()) {
            mode = mode | Context.MODE_MULTI_PROCESS;
        }
        if (mContext != null) {
            pref = mContext.getSharedPreferences(FIRST_VISIT, mode);
        }
        return pref;
    }

    private void setFirstVisitTimestamp(final long timestamp) {
        // Values not above zero are never written, so the -1 default is never stored; apply writes
        // in the background.
        if (timestamp > 0) {
            SharedPreferences pref = getFirstVisitSharedPrefs();
            if (pref != null) {
                SharedPreferences.Editor edit = pref.edit();
                edit.putLong(YSNEvent.FIRST_VISIT_TIMESTAMP, timestamp).apply();
            } else {
                logErrorForInvalidSharedPrefs();
            }
        }
    }

    /**
     * Updates observers of an App Lifecycle event
     *
     * @param event App Lifecycle event (i.e. "app_start", "app_stop")
     */
    public void notifyEventObservers(YSNEvent event) {
        // Observable.notifyObservers does nothing unless the changed flag is set first;
        // notifyObservers clears it again.
        setChanged();
        notifyObservers(event);
    }


    /**
     * Stores App Lifecycle events in the YI13N forwarding stores only.
     *
     * @param event App Lifecycle event (i.e. "app_start", "app_stop")
     */
    private void storeLifecycleEvent(YSNEvent event) {
        //Store App Lifecycle Events
        for (YSNEventStore store : mStores) {
            // Any other store type never receives lifecycle events.
            if (store instanceof YSNYI13NForwardingStore) {
                store.store(event);
            }
        }
    }

    /**
     * The context must be non-null here. The flag defaults to true when absent, so the first call
     * ever stores app_first_act and writes false; later calls store nothing. The event has null
     * params and is not sent to observers.
     */
    private void logAppFirstActEvent() {
        SharedPreferences first_act = mContext.getSharedPreferences(APP_FIRST_ACT_KEY, Context.MODE_PRIVATE | Context
                .MODE_MULTI_PROCESS);
        if (first_act != null) {
            boolean val = first_act.getBoolean("firstact", true);
            if (val) {
                YSNEvent appInstallEvent = YSNEventFactory.getInstance().generateEvent(YSNEventType.STANDARD, APP_FIRST_ACT, 0, null, null, false, getContainerType(), getContainerState());
                storeLifecycleEvent(appInstallEvent);
                first_act.edit().putBoolean("firstact", false).apply();
            }
        }
    }

    private void logErrorForInvalidSharedPrefs() {
        // Below Basic log level a bad preferences file is ignored silently; otherwise it is logged
        // and recorded as an invalid_prefs event.
        if (mLogLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
            YSNLogger.logInfo("Invalid SharedPreferences for FIRST_VISIT_TIMESTAMP");
            YSNSnoopy.getInstance().logEvent(YSN_INVALID_SHARED_PREFS, false, null, 3);
        }
    }

    public boolean isForeground() {
        return mResumed > 0;
    }

    /**
     * Each call builds a new object that updates this generator's shared counters, so registering
     * two would count every resume and pause twice.
     */
    public YSNActivityLifecycleCallbacks getActivityLifecycleCallback() {
            return new YSNActivityLifecycleCallbacks();
    }

    /**
     * {@code ContainerState} is set to Foreground when initial activity is
     * resumed. After this, it switches between background and foreground.
     */
    public String getContainerState() {
        // Example: before any resume it is "launching"; after one resume the count is 1, giving
        // "foreground"; after the matching pause it is 0, giving "background".
        return mIsLaunching ? ContainerState.LAUNCHING.toString() :
                isForeground() ? ContainerState.FOREGROUND.toString() : ContainerState.BACKGROUND.toString();
    }

    public String getContainerType() {
        // Computed once and then cached; the constructor always sets mContainer.
        if (mContainerType == null) {
            if (mContainer != null) {
                mContainerType = mContainer.getContainerType().toString();
            }
        }
        return mContainerType;
    }

    /**
     * ActivityLifecycleCallbacks exists from API 14.
     */
    @TargetApi(14)
    private class YSNActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityResumed(final Activity activity) {
            // Clears the launching state for good and counts the activity before the event is
            // built.
            mIsLaunching = false;
            mResumed++;
            handleApplicationDidEnterForeground();
        }

        @Override
        public void onActivityPaused(final Activity activity) {
            // Only resumed and paused change state; the other callbacks are empty.
            mResumed--;
            handleApplicationDidEnterBackground();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }
    }
}
