/*
 * Forwards Snoopy events and global parameters to the Yi13nTracker singleton. The constructor
 * checks the space id, builds tracker properties and starts the tracker with SQLite storage.
 * store() copies each event, adds container, sequence and SDK fields to the copy's params, and
 * converts them to EventParams. It then picks a tracker call by event type and by whether the
 * event has its own positive space id and link views. Timed events are matched by name:
 * TIMED_START logs the event and keeps it in a map; TIMED_END looks it up, adds the elapsed
 * milliseconds and logs it again. A TIMED_END with no earlier matching start logs nothing.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import com.yahoo.mobile.client.android.snoopy.logger.YSNLogger;
import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.uda.yi13n.EventAttributes;
import com.yahoo.uda.yi13n.EventParams;
import com.yahoo.uda.yi13n.Yi13nException;
import com.yahoo.uda.yi13n.Yi13nTracker;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Forwards Snoopy events and global parameters through Yi13nTracker.getInstance().
 */
public class YSNYI13NForwardingStore implements YSNEventStore {

    private static final String TAG = YSNYI13NForwardingStore.class.getSimpleName();
    private static final String YSN_TIMED_EVENT_PARAM_NAME = "evtimed";
    private static final String CONTAINER_TYPE = "container_type";
    private static final String CONTAINER_STATE = "container_state";
    private static final String SEQUENTIAL_ID = "snpy_event_seq_id";
    private static final String SDK_NAME = "sdk_name";

    /**
     * Remains null when the space id is rejected.
     */
    private YSNSnoopy.YSNEnvironment mEnvironmentType;
    private YSNSnoopy.YSNLogLevel mLogLevel = YSNSnoopy.YSNLogLevel.YSNLogLevelNone;
    /**
     * Keyed by event name, so only one start per name can be pending; a second TIMED_START with
     * the same name replaces the first.
     */
    private Map<String, YSNEvent> mTimedEventsByNameMap = new HashMap<>();

    public YSNYI13NForwardingStore(final Context context,
                                   final String projectId,
                                   final String spaceId,
                                   final YSNSnoopy.YSNEnvironment environment,
                                   final boolean isLocationLoggingEnabled,
                                   final boolean isOptOut,
                                   final YSNSnoopy.YSNLogLevel logLevel,
                                   final boolean pushFastUploadForTesting) {
        // Properties.setProperty rejects null values, so a missing project id is sent as an empty
        // string.
        String projectId2 = projectId;
        if (projectId2 == null) {
            projectId2 = "";
        }
        // The space id must be non-blank and numeric. Otherwise the error is only reported, and
        // the fields stay unset: the timed-event map stays empty and the log level stays None.
        if (spaceId == null || spaceId.trim().length() == 0 || !SnoopyUtils.isNumber(spaceId)) {
            SnoopyUtils.logException(new IllegalArgumentException("Invalid Space ID"), environment);
        } else {
            mEnvironmentType = environment;
            mLogLevel = logLevel;
            // Replaces the map created at declaration with a fresh empty one.
            mTimedEventsByNameMap = new HashMap<>();

            // initProperties reads mEnvironmentType, so the field must be assigned above before
            // this call.
            Properties props = initProperties(projectId2,
                    spaceId, environment, getApplicationName(context),
                    isLocationLoggingEnabled, isOptOut, logLevel, pushFastUploadForTesting);
            try {
                // A tracker start failure is rewrapped as IllegalStateException and reported;
                // construction still completes.
                Yi13nTracker.getInstance().start2(Yi13nTracker.StorageType.SQLITE, props, context);
            } catch (final Yi13nException e) {
                SnoopyUtils.logException(new IllegalStateException(e.getMessage()), environment);
            }
            if (logLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
                Log.d(TAG, "Forwarding store initialized");
            }
        }
    }

    /**
     * Leaves every field at its default: log level None, an empty timed-event map, no environment.
     */
    public YSNYI13NForwardingStore() {}

    private Properties initProperties(String projectId,
                                      String spaceId,
                                      YSNSnoopy.YSNEnvironment env,
                                      String appName,
                                      boolean isLocationLoggingEnabled,
                                      boolean isOptOut,
                                      YSNSnoopy.YSNLogLevel logLevel,
                                      boolean pushFastUploadForTesting) {
        final Properties props = new Properties();
        props.setProperty("ywaprjid", projectId);
        props.setProperty("appspid", spaceId);

        // Uses the field set in the constructor rather than the env argument: DEVELOPMENT maps to
        // STAGING, and anything else maps to PROD.
        if (mEnvironmentType == YSNSnoopy.YSNEnvironment.DEVELOPMENT) {
            props.setProperty("devmode", Yi13nTracker.Environment2.STAGING.toString());
        } else {
            props.setProperty("devmode", Yi13nTracker.Environment2.PROD.toString());
        }

        // Both upload properties are set to 3600 only when the testing flag is on; otherwise they
        // are not set at all.
        if (pushFastUploadForTesting) {
            props.setProperty("upload_timeout_upper_bound", String.valueOf(3600));
            props.setProperty("flushfreq", String.valueOf(3600));
        }

        props.setProperty("enable_location_logging", String.valueOf(isLocationLoggingEnabled));
        props.setProperty("optout_on", String.valueOf(isOptOut));
        props.setProperty("appname", appName);

        // Console logging is enabled only at Verbose or a higher level.
        if (logLevel.getVal() < YSNSnoopy.YSNLogLevel.YSNLogLevelVerbose.getVal()) {
            props.setProperty("enable_console_logging", "false");
        }
        else {
            props.setProperty("enable_console_logging", "true");
        }

        return props;
    }

    @Override
    public void store(YSNEvent event) {
        String eventName;
        YSNEvent storeEvent;

        // Sets a map on the caller's own event, so the copy below is made from an event with
        // non-null params.
        if (event.mParams == null) {
            event.mParams = new HashMap<String, Object>();
        }

        // The subtype is kept, and the YSNTimedEvent copy carries over the start time that
        // TIMED_END measures from.
        if (event instanceof YSNTimedEvent) {
            storeEvent = new YSNTimedEvent(event);
        } else {
            storeEvent = new YSNEvent(event);
        }

        eventName = storeEvent.mEventName;
        // Extras are added before the conversion below, so they are included in params.
        putExtraParams(storeEvent);
        final EventParams params = getStandardEventParameters(storeEvent);

        EventAttributes linkviewsAsAttributes = null;
        if (storeEvent.mLinkViews != null) {
            linkviewsAsAttributes = new EventAttributes(storeEvent.mLinkViews);
        }

        switch (storeEvent.mEventType) {
            case STANDARD:
            case NOTIFICATION:
                // A positive per-event space id selects the "At" or "WithAttrs" calls; without
                // one, logEvent is used and any link views are not sent.
                if (storeEvent.mSpaceid > 0) {
                    if (linkviewsAsAttributes != null) {
                        Yi13nTracker.getInstance().logEventWithAttrs(storeEvent.mSpaceid, eventName, params, linkviewsAsAttributes);
                    } else {
                        Yi13nTracker.getInstance().logEventAt(storeEvent.mSpaceid, eventName, params);
                    }
                } else {
                    Yi13nTracker.getInstance().logEvent(eventName, params);
                }
                break;
            // Same space-id and link-view choice as for standard events, applied to page views.
            case SCREENVIEW:
                if (storeEvent.mSpaceid > 0) {
                    if (linkviewsAsAttributes != null) {
                        Yi13nTracker.getInstance().logPageViewWithAttrs(eventName, storeEvent.mSpaceid, params, linkviewsAsAttributes);
                    } else {
                        Yi13nTracker.getInstance().logPageViewAt(eventName, storeEvent.mSpaceid, params);
                    }
                } else {
                    Yi13nTracker.getInstance().logPageView(eventName, params);
                }
                break;
            case LIFECYCLE:
                // getLifecycleEventType can return null, or throw for an unknown name; see that
                // method.
                Yi13nTracker.getInstance().logLifecycle(getLifecycleEventType(storeEvent), params);
                break;
            case TIMED_START:
                // The event's own start time is used here, and start() is not called, so the
                // caller must have started the event before storing it.
                if (storeEvent instanceof YSNTimedEvent) {
                    final YSNTimedEvent timedEvent = (YSNTimedEvent) storeEvent;
                    mTimedEventsByNameMap.put(eventName, timedEvent);

                    // Remember the start event so its duration can be logged on TIMED_END
                    Yi13nTracker.getInstance().logEvent(eventName, getStandardEventParameters(timedEvent));
                }
                break;
            case TIMED_END:
                // Matched by name only; any params on the end event are not used.
                final Object endEvent = mTimedEventsByNameMap.get(eventName);
                if (endEvent != null && endEvent instanceof YSNTimedEvent) {
                    YSNTimedEvent startEvent = (YSNTimedEvent) endEvent;
                    long timeSinceNow = startEvent.getTimeSinceEventCreation();

                    // Elapsed milliseconds are stored as a Long: a start at 1000 and an end at
                    // 4500 gives 3500.
                    startEvent.mParams.put(YSN_TIMED_EVENT_PARAM_NAME, timeSinceNow);
                    Yi13nTracker.getInstance().logEvent(eventName, getStandardEventParameters(startEvent));
                    // Removed after logging, so a second TIMED_END with the same name logs
                    // nothing.
                    mTimedEventsByNameMap.remove(eventName);
                }
                break;
            default:
                break;
        }

        if (mLogLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
            // The copy, including the added extras, is what gets logged.
            YSNLogger.logEvent(storeEvent);
        }
    }

    /**
     * A null conversion result becomes empty EventParams; scrnname is added only for screen views,
     * and usergenf is added for every event.
     */
    private EventParams getStandardEventParameters(YSNEvent event) {
        EventParams params = SnoopyUtils.getPageParamsFromMap(event.mParams);
        if (params == null) {
            params = new EventParams();
        }

        if (event.mEventType == YSNSnoopy.YSNEventType.SCREENVIEW) {
            params.addPair("scrnname", event.mEventName);
        }

        params.addPair("usergenf", event.mFromUserInteraction);

        return params;
    }

    /**
     * Container type and state are written even when null, the sequence id is written as a long,
     * and the SDK name is written only when non-null.
     */
    private void putExtraParams(YSNEvent csnEvent) {
        if (csnEvent != null && csnEvent.mParams != null) {
            csnEvent.mParams.put(CONTAINER_TYPE, csnEvent.mContainerType);
            csnEvent.mParams.put(CONTAINER_STATE, csnEvent.mContainerState);
            csnEvent.mParams.put(SEQUENTIAL_ID, csnEvent.mSeqId);
            if (csnEvent.mSdkName != null) {
                csnEvent.mParams.put(SDK_NAME, csnEvent.mSdkName);
            }
        }
    }

    @Override
    public void setGlobalParameter(String key, String value) {
        // Each call updates the tracker's user property at once; the Basic-level log only echoes
        // it.
        Yi13nTracker.getInstance().setUserProperty(key, value);
        if (mLogLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
            YSNLogger.logInfo("Batch - " + key + ":" + value);
        }
    }


    @Override
    public void setGlobalParameter(String key, Integer intValue) {
        Yi13nTracker.getInstance().setUserIntProperty(key, intValue);
        if (mLogLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal()) {
            YSNLogger.logInfo("Batch - " + key + ":" + intValue);
        }
    }

	/**
	 * Tries the label resource first; if that resource is missing, it falls back to the label
	 * loaded through the package manager, and it returns null when there is no ApplicationInfo.
	 */
	private String getApplicationName(final Context context) {
		String appName = null;
		final ApplicationInfo appInfo = context.getApplicationInfo();
		if (appInfo != null) {
			if (appInfo.labelRes != 0) {
				try {
					return context.getString(appInfo.labelRes);
				} catch (final Resources.NotFoundException e) {
					Log.w(TAG, "Resource id not found!");
				}
			}
			// If unable to get the app label from its resource id, fall back to the loaded label.
			appName = appInfo.loadLabel(context.getPackageManager()).toString();
		}
		return appName;
	}

    private Yi13nTracker.LifecycleEvent getLifecycleEventType(YSNEvent event) {
        Yi13nTracker.LifecycleEvent ret = null;
        // valueOf throws IllegalArgumentException for names that are not LIFECYCLE_EVENT
        // constants; constants other than the four below map to null.
        final YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT type = YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.valueOf(event.mEventName);

        if (type == YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.app_act) {
            ret = Yi13nTracker.LifecycleEvent.APP_ACTIVE;
        } else if (type == YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.app_inact) {
            ret = Yi13nTracker.LifecycleEvent.APP_INACTIVE;
        } else if (type == YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.app_start) {
            ret = Yi13nTracker.LifecycleEvent.APP_START;
        } else if (type == YSNAppLifecycleEventGenerator.LIFECYCLE_EVENT.app_stop) {
            ret = Yi13nTracker.LifecycleEvent.APP_STOP;
        }

        return ret;
    }

    @Override
    public int getValidReasonCodeForStore() {
        return 2;
    }
}
