/*
 * Resolves the URI in an activity's intent to a registered entry, builds the intent that entry
 * describes, starts it, and reports the outcome as a returned DeepLinkResult. dispatch finds the
 * entry through the parser and merges path and query values into extras. It then makes the target
 * intent either directly from a class or by calling a static method by reflection. Each returned
 * result goes through createResult, so each one is also sent as a local broadcast.
 */
package com.yahoo.pineapple.app.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.airbnb.deeplinkdispatch.DeepLinkResult;
import com.airbnb.deeplinkdispatch.DeepLinkUri;
import com.airbnb.deeplinkdispatch.Parser;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class DeepLinkDispatcher {

    private static final String TAG = DeepLinkDispatcher.class.getSimpleName();
    /**
     * Searched in order by findEntry; the constructor fills it with the single given parser.
     */
    private final List<? extends Parser> parsers;

    public DeepLinkDispatcher(DeepLinkParser parser) {
        parsers = Arrays.asList(parser);
    }

    private DeepLinkEntry findEntry(String matchString) {
        DeepLinkEntry targetEntry = null;
        // The first parser with a non-null match wins; null comes back when none match.
        for (Parser parser : parsers) {
            targetEntry = parser.parseUri(matchString);
            if (targetEntry != null) {
                break;
            }
        }
        return targetEntry;
    }

    public DeepLinkResult dispatch(Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity == null");
        }
        return dispatch(activity, activity.getIntent());
    }

    public DeepLinkResult dispatch(Activity activity, Intent intent) {
        if (activity == null) {
            throw new NullPointerException("activity == null");
        }
        if (intent == null) {
            throw new NullPointerException("sourceIntent == null");
        }

        Uri uri = intent.getData();
        if (null == uri) {
            return createResult(activity, false, null, "No Uri in given activity's intent.");
        } else {
            String uriString = uri.toString();
            DeepLinkEntry target = findEntry(uriString);
            if (target != null) {
                DeepLinkUri deepLinkUri = DeepLinkUri.parse(uriString);
                Map<String, String> finalParameters = target.getParameters(uriString);
                for (String parameterName : deepLinkUri.queryParameterNames()) {
                    for (String parameterValue : deepLinkUri.queryParameterValues(parameterName)) {
                        if (finalParameters.containsKey(parameterName)) {
                            Log.w(TAG, "Duplicate parameter name in path and query param: " + parameterName);
                        }
                        finalParameters.put(parameterName, parameterValue);
                    }
                }
                finalParameters.put("deep_link_uri", uri.toString());

                Bundle extras;
                // The source intent's extras are copied into a new Bundle, so the keys added here
                // do not go into the incoming intent's own bundle; string parameters then
                // overwrite extras that have the same key.
                if (null != intent.getExtras()) {
                    extras = new Bundle(intent.getExtras());
                } else {
                    extras = new Bundle();
                }
                for (Map.Entry<String, String> parameterEntry : finalParameters.entrySet()) {
                    extras.putString(parameterEntry.getKey(), parameterEntry.getValue());
                }

                try {
                    Class<?> clazz = target.getActivityClass();
                    Intent targetIntent;
                    TaskStackBuilder targetTaskStackBuilder = null;
                    // Entries of type CLASS just open their class. Other types name a static
                    // method on that class, tried first as method(Context) and then as
                    // method(Context, Bundle); the extras are passed only in the second form.
                    if (target.getType() != DeepLinkEntry.Type.CLASS) {
                        try {
                            Method method = clazz.getMethod(target.getMethod(), Context.class);
                            if (method.getReturnType().equals(TaskStackBuilder.class)) {
                                // Passing the class as the receiver works for static methods,
                                // where invoke ignores the receiver.
                                targetTaskStackBuilder = (TaskStackBuilder) method
                                        .invoke(clazz, activity);
                                // An empty stack leaves no intent to put extras on, so it counts
                                // as a failure; otherwise the last intent, the one on top of the
                                // stack, gets the extras and flags below.
                                if (targetTaskStackBuilder.getIntentCount() == 0) {
                                    return createResult(activity, false, uri,
                                            "Could not deep link to method: " + target.getMethod() + " intents length == 0");
                                } else {
                                    targetIntent = targetTaskStackBuilder.editIntentAt(targetTaskStackBuilder.getIntentCount() - 1);
                                }
                            } else {
                                targetIntent = (Intent) method.invoke(clazz, activity);
                            }
                        } catch (NoSuchMethodException e) { //NOPMD
                            // Fall back to two parameter method
                            Method method = clazz.getMethod(target.getMethod(), Context.class, Bundle.class);
                            // If this second lookup also fails, its NoSuchMethodException goes to
                            // the outer catch and is reported as a non-existent method.
                            if (method.getReturnType().equals(TaskStackBuilder.class)) {
                                targetTaskStackBuilder = (TaskStackBuilder) method
                                        .invoke(clazz, activity, extras);
                                if (targetTaskStackBuilder.getIntentCount() == 0) {
                                    return createResult(activity, false, uri,
                                            "Could not deep link to method: " + target.getMethod() + " intents length == 0");
                                } else {
                                    targetIntent = targetTaskStackBuilder.editIntentAt(targetTaskStackBuilder.getIntentCount() - 1);
                                }
                            } else {
                                targetIntent = (Intent) method.invoke(clazz, activity, extras);
                            }
                        }
                    } else {
                        targetIntent = new Intent(activity, clazz);
                    }

                    // Action and data from the incoming intent are filled in only where the built
                    // intent left them unset.
                    if (null == targetIntent.getAction()) {
                        targetIntent.setAction(intent.getAction());
                    }

                    if (null == targetIntent.getData()) {
                        targetIntent.setData(intent.getData());
                    }

                    // Extras hold the merged parameters, the flag marks the start as coming from a
                    // deep link, and the referrer is the source URI.
                    targetIntent.putExtras(extras);
                    targetIntent.putExtra("is_deep_link_flag", true);
                    targetIntent.putExtra(Intent.EXTRA_REFERRER, uri);

                    // If this activity was started by another activity,
                    // forward the result to the calling activity
                    if (activity.getCallingActivity() != null) {
                        // setFlags replaces any flags the built intent already carried with this
                        // one.
                        targetIntent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    }

                    // A task stack starts all its intents, the edited last one included; otherwise
                    // only the single intent is started from the given activity.
                    if (targetTaskStackBuilder != null) {
                        targetTaskStackBuilder.startActivities();
                    } else {
                        activity.startActivity(targetIntent);
                    }

                    return createResult(activity, true, uri, null);
                } catch (IllegalAccessException | InvocationTargetException ignored) { //NOPMD
                    return createResult(activity, false, uri, "Could not deep link to method: " + target.getMethod());
                } catch (NoSuchMethodException e) {
                    return createResult(activity, false, uri, "Deep link to non-existent method: " + target.getMethod());
                }
            } else {
                return createResult(activity, false, uri, "No registered entity to handle deep link: " + uri.toString());
            }
        }
    }

    /**
     * Sends the broadcast before returning, so listeners hear of the result before the caller gets
     * it; without a URI, the returned result holds null.
     */
    private static DeepLinkResult createResult(Context context, boolean success, Uri uri,
                                               String error) {
        broadcastResult(context, !success, uri, error);
        return new DeepLinkResult(success, uri != null ? uri.toString() : null, error);
    }

    private static void broadcastResult(Context context, boolean failed, Uri uri, String error) {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.airbnb.deeplinkdispatch.DEEPLINK_ACTION");
        broadcastIntent.putExtra("com.airbnb.deeplinkdispatch.EXTRA_URI", uri != null ? uri.toString() : "");
        broadcastIntent.putExtra("com.airbnb.deeplinkdispatch.EXTRA_SUCCESSFUL", !failed);
        // The error message is attached only to failures.
        if (failed) {
            broadcastIntent.putExtra("com.airbnb.deeplinkdispatch.EXTRA_ERROR_MESSAGE", error);
        }

        // LocalBroadcastManager delivers only to receivers inside this app's process.
        android.support.v4.content.LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
    }

}
