/*
 * Sends Snoopy events to the Flurry SDK. The constructor sets the app version name, then builds
 * the Flurry agent with the API key, logging and location options, and a session listener that
 * copies the Flurry session id into a Yi13nTracker user property. store() turns the event's params
 * into a string map and picks a Flurry call by event type. Screen views are all logged under one
 * fixed event name, with the screen held in a parameter. Each global parameter is sent as its own
 * GlobalParam event. In DEVELOPMENT, an event with more than ten parameters raises an exception
 * after it has been passed on.
 */
package com.yahoo.mobile.client.android.snoopy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.yahoo.mobile.client.android.snoopy.util.SnoopyUtils;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.uda.yi13n.Yi13nTracker;

import java.util.HashMap;
import java.util.Map;

public class YSNFlurryForwardingStore implements YSNEventStore {

    /**
     * Key of the Yi13nTracker user property that receives the Flurry session id.
     */
    private static final String YSN_FLURRY_SESSION_ID = "_flsess";
    /**
     * The limit is checked against the final map, so entries added here, such as screen_name,
     * count toward it.
     */
    private static final int YSN_MAX_PARAMS_LIMIT = 10;
    private YSNSnoopy.YSNEnvironment mEnvironment;
    private static final String SCREENVIEW_EVENT_NAME = "ScreenView";
    private static final String GLOBAL_PARAM_EVENT_NAME = "GlobalParam";

    public YSNFlurryForwardingStore(final Context context,
                                    final String apiKey,
                                    final YSNSnoopy.YSNLogLevel logLevel,
                                    final YSNSnoopy.YSNEnvironment environment,
                                    final boolean enableLocationLogging) {
        // Set before the key check because logException receives the environment in both branches.
        mEnvironment = environment;
        // With no key, the exception is only handed to logException, and no Flurry agent is built.
        if (apiKey == null) {
            SnoopyUtils.logException(new IllegalArgumentException("Cannot initialize without API key"), mEnvironment);
        } else {
            // Flurry logging is on at Basic or any higher level, judged by getVal.
            boolean appLogging = logLevel.getVal() >= YSNSnoopy.YSNLogLevel.YSNLogLevelBasic.getVal();
            // The version is set before build so that the agent is created with it.
            FlurryAgent.setVersionName(getAppVersion(context));
            new FlurryAgent.Builder()
                    .withLogEnabled(appLogging)
                    .withReportLocation(enableLocationLogging)
                    .withListener(new FlurryAgentListener() {
                        @Override
                        public void onSessionStarted() {
                            // Forward the session id as a global parameter
                            Yi13nTracker.getInstance().setUserProperty(YSNFlurryForwardingStore.YSN_FLURRY_SESSION_ID, FlurryAgent.getSessionId());
                        }
                    })
                    .build(context, apiKey);
        }
    }

    @Override
    public void store(YSNEvent event) {
        // A null result is replaced with an empty map, so the puts and the limit check below never
        // see null.
        Map<String, String> flurryParams = SnoopyUtils.getStringMapFromObjectMap(event.mParams);
        if (flurryParams == null) {
            flurryParams = new HashMap<String, String>();
        }

        switch (event.mEventType) {

            case STANDARD:
            case NOTIFICATION:
                FlurryAgent.logEvent(event.mEventName, flurryParams);
                break;

            case SCREENVIEW:
                // Adds one more parameter, so a screen view with ten caller parameters reaches
                // eleven and fails the limit.
                flurryParams.put("screen_name", event.mEventName);
                FlurryAgent.logEvent(SCREENVIEW_EVENT_NAME, flurryParams);
                break;

            case TIMED_START:
                // A TIMED_START that is not a YSNTimedEvent is dropped without logging.
                if (event instanceof YSNTimedEvent) {
                    YSNTimedEvent timedEvent = (YSNTimedEvent) event;
                    // isTimed() is always true for YSNTimedEvent, so Flurry is told this is a
                    // timed event.
                    FlurryAgent.logEvent(event.mEventName, flurryParams, timedEvent.isTimed());
                }
                break;

            case TIMED_END:
                FlurryAgent.endTimedEvent(event.mEventName, flurryParams);
                break;

            // LIFECYCLE and any other types are not forwarded to Flurry.
            default:
                break;
        }

        // The event has already been sent by this point. hasExceededParamLimit reports the
        // overflow in every environment, but only DEVELOPMENT throws; for example, 11 parameters
        // are logged, reported, and then thrown on.
        if (hasExceededParamLimit(flurryParams) && (mEnvironment == YSNSnoopy.YSNEnvironment.DEVELOPMENT)) {
            throw new IllegalArgumentException("Flurry does not accept more than 10 parameters. These events may not be logged and dropped by Flurry");
        }
    }


    @Override
    public void setGlobalParameter(String key, String value) {
        // A null value sends the GlobalParam event with a null map, so the key itself is not
        // transmitted.
        Map<String, String> globalParams = null;
        if (value != null) {
            globalParams = new HashMap<String, String>();
            globalParams.put(key, value);
        }
        FlurryAgent.logEvent(GLOBAL_PARAM_EVENT_NAME, globalParams);
    }

    @Override
    public void setGlobalParameter(String key, Integer intValue) {
        // Same as the string overload; the integer is sent in its decimal string form.
        Map<String, String> globalParams = null;
        if (intValue != null) {
            globalParams = new HashMap<String, String>();
            globalParams.put(key, String.valueOf(intValue));
        }
        FlurryAgent.logEvent(GLOBAL_PARAM_EVENT_NAME, globalParams);
    }

    @Override
    public int getValidReasonCodeForStore() {
        return 1;
    }

    private boolean hasExceededParamLimit(Map<String, String> flurryParams) {
        // The check is strictly greater than, so exactly ten parameters pass.
        if (flurryParams != null && flurryParams.size() > YSN_MAX_PARAMS_LIMIT) {
            SnoopyUtils.logException(new IllegalArgumentException("Flurry does not accept more than 10 parameters"), mEnvironment);
            return true;
        }
        return false;
    }

    /**
     * Returns null for a null context, a missing package manager or package info, a lookup
     * failure, or a DeadObjectException.
     */
    private String getAppVersion(final Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return null;
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo == null) {
                return null;
            }
            // Both parts known: versionName "2.1" with versionCode 45 gives "2.1 (45)".
            if (packageInfo.versionName != null && packageInfo.versionCode != 0) {
                return packageInfo.versionName + " (" + packageInfo.versionCode + ")";
            } else if (packageInfo.versionCode == 0) {
                return packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e("YSNFlurryForwardingStore", "Exception while parsing appverion " + ex.getMessage() );
        } catch (Exception ex) {
            // Only DeadObjectException is swallowed; any other unchecked exception is rethrown to
            // the caller.
            if (!(ex instanceof DeadObjectException)) {
                throw ex;
            }
            Log.e("YSNFlurryForwardingStore", "DeadObjectException " + ex.getMessage() );
        }
        return null;
    }

}
