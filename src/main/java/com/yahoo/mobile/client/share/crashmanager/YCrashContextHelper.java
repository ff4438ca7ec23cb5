/*
 * Collects runtime context for crash reports and forwards each change to a Callback: activity
 * lifecycle transitions, the current Configuration, the active NetworkInfo and the network
 * operator name. The constructor starts a HandlerThread whose onLooperPrepared registers the
 * connectivity, telephony and configuration listeners on that thread. Activity lifecycle callbacks
 * are registered directly on the constructing thread. Each start method pushes the current value
 * once, then pushes again on every change, and every send* wrapper catches RuntimeException so a
 * failing callback does not escape into framework dispatch. A lazily built static table maps
 * ConnectivityManager TYPE_ constants to their names for getNetworkTypeName.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.SparseArray;

import com.yahoo.mobile.client.crashmanager.utils.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Construction has side effects: it starts a thread and registers framework callbacks, so one
 * instance is expected per Callback consumer.
 */
class YCrashContextHelper {
    /**
     * Thread name for the handler thread; it appears in logTrace output, which prints
     * Thread.currentThread().
     */
    public static final String HANDLER_THREAD_NAME = "YCrashContextHelperThread";

    private final Application mApp;
    /**
     * Receives every update; calls can come from the main thread (lifecycle, configuration) and
     * from the handler thread (connectivity), so implementations must tolerate more than one
     * calling thread.
     */
    private final Callback mCallback;
    private final HandlerThread mHandlerThread;

    /**
     * Only four activity callbacks map to events; create, save-state and destroy are dropped.
     */
    public enum LifecycleEvent {
        STARTED, RESUMED, PAUSED, STOPPED
    }

    public interface Callback {
        void configurationUpdated(Configuration configuration);
        void activityLifecycleUpdated(LifecycleEvent event);
        void connectivityUpdated(NetworkInfo networkInfo);
        void operatorNameUpdated(String operatorName);
    }

    /**
     * mApp and mCallback are assigned before mHandlerThread.start(), and Thread.start makes those
     * writes visible to the handler thread that reads them in onLooperPrepared.
     */
    YCrashContextHelper(Application app, Callback callback) {
        mApp = app;
        mCallback = callback;

        // All the start*Updates methods expect to be called on the HandlerThread, so use
        // onLooperPrepared to protect against start happening before HandlerThread is ready.
        mHandlerThread = new HandlerThread(HANDLER_THREAD_NAME) {
            // Each start call is guarded on its own, so a failure in connectivity setup still lets
            // telephony and configuration start. NoSuchMethodError is caught because a platform
            // method may be absent on the running OS level.
            protected void onLooperPrepared() {
                try {
                    startConnectivityUpdates();
                } catch (RuntimeException rex) {
                    Log.exception(rex, "in YCrashContextHelper.startConnectivityUpdates");
                } catch (NoSuchMethodError nsme) {
                    Log.exception(nsme, "in YCrashContextHelper.startConnectivityUpdates");
                }

                try {
                    startTelephonyUpdates();
                } catch (RuntimeException rex) {
                    Log.exception(rex, "in YCrashContextHelper.startTelephonyUpdates");
                } catch (NoSuchMethodError nsme) {
                    Log.exception(nsme, "in YCrashContextHelper.startTelephonyUpdates");
                }

                try {
                    startConfigurationUpdates();
                } catch (RuntimeException rex) {
                    Log.exception(rex, "in YCrashContextHelper.startConfigurationUpdates");
                } catch (NoSuchMethodError nsme) {
                    Log.exception(nsme, "in YCrashContextHelper.startConfigurationUpdates");
                }
            }
        };
        // onLooperPrepared runs asynchronously on the new thread, so the constructor can return
        // before those listeners exist.
        mHandlerThread.start();

        // Lifecycle callbacks are registered here, not on the handler thread; only
        // RuntimeException is caught on this path.
        try {
            startActivityLifecycleUpdates();
        } catch (RuntimeException rex) {
            Log.exception(rex, "in YCrashContextHelper.startActivityLifecycleUpdates");
        }
    }

    /**
     * Verbose log line tagged with the calling thread, useful for checking which thread a callback
     * arrived on.
     */
    private void logTrace(String message) {
        Log.verbose("%s on %s", message, Thread.currentThread());
    }

    /**
     * Wrapping the callback keeps a consumer exception from propagating into the lifecycle
     * dispatch that called it; the other send methods follow the same pattern.
     */
    private void sendActivityLifecycleUpdate(LifecycleEvent event) {
        try {
            mCallback.activityLifecycleUpdated(event);
        } catch (RuntimeException rex) {
            Log.exception(rex, "in YCrashContextHelper.sendActivityLifecycleUpdate");
        }
    }

    private void sendConfigurationUpdate(Configuration config) {
        try {
            mCallback.configurationUpdated(config);
        } catch (RuntimeException rex) {
            Log.exception(rex, "in YCrashContextHelper.sendConfigurationUpdate");
        }
    }

    private void sendConnectivityUpdate(NetworkInfo networkInfo) {
        try {
            mCallback.connectivityUpdated(networkInfo);
        } catch (RuntimeException rex) {
            Log.exception(rex, "in YCrashContextHelper.sendConnectivityUpdate");
        }
    }

    private void sendOperatorNameUpdate(String operatorName) {
        try {
            mCallback.operatorNameUpdated(operatorName);
        } catch (RuntimeException rex) {
            Log.exception(rex, "in YCrashContextHelper.sendOperatorNameUpdate");
        }
    }

    /**
     * Events carry no activity identity, so during a switch between two activities the consumer
     * may see PAUSED from one before RESUMED from the other.
     */
    private void startActivityLifecycleUpdates() {
        Application.ActivityLifecycleCallbacks activityLifecycleCallbacks =
            new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle savedInstanceoState) {
                }

                public void onActivityStarted(Activity activity) {
                    sendActivityLifecycleUpdate(LifecycleEvent.STARTED);
                }

                public void onActivityResumed(Activity activity) {
                    sendActivityLifecycleUpdate(LifecycleEvent.RESUMED);
                }

                public void onActivityPaused(Activity activity) {
                    sendActivityLifecycleUpdate(LifecycleEvent.PAUSED);
                }

                public void onActivityStopped(Activity activity) {
                    sendActivityLifecycleUpdate(LifecycleEvent.STOPPED);
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                public void onActivityDestroyed(Activity activity) {
                }
            };
        mApp.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    private void startConfigurationUpdates() {
        ComponentCallbacks componentCallbacks =
            new ComponentCallbacks() {
                // Delivered by the framework on each configuration change after registration; the
                // initial value is sent separately below.
                public void onConfigurationChanged(Configuration config) {
                    sendConfigurationUpdate(config);
                }

                public void onLowMemory() { }
            };
        mApp.registerComponentCallbacks(componentCallbacks);

        // Set up based on current configuration, because onConfigurationChanged isn't called
        // for the initial configuration.
        sendConfigurationUpdate(mApp.getResources().getConfiguration());
    }

    /**
     * The current NetworkInfo is sent first; getActiveNetworkInfo returns null when there is no
     * active network, and that null reaches the callback. If the query throws SecurityException,
     * the method returns before registering the receiver, so no later connectivity updates follow.
     */
    private void startConnectivityUpdates() {
        final ConnectivityManager cnxManager =
            (ConnectivityManager)mApp.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            sendConnectivityUpdate(cnxManager.getActiveNetworkInfo());
        } catch (SecurityException sec) {
            Log.debug("Missing permission (getActiveNetworkInfo): %s", sec);
            return;
        }

        BroadcastReceiver br = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter already limits the action, and this check keeps stray intents from
                // triggering a query.
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    try {
                        // RuntimeException covers a SecurityException thrown at this later point,
                        // so it is only logged.
                        sendConnectivityUpdate(cnxManager.getActiveNetworkInfo());
                    } catch (RuntimeException rex) {
                        Log.exception(rex, "in YCrashContextHelper.onReceive");
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // new Handler() binds to the current thread's looper, which is the handler thread because
        // this runs in onLooperPrepared, so onReceive is dispatched there rather than on the main
        // thread.
        Handler handler = new Handler();
        mApp.registerReceiver(br, intentFilter, null, handler);
    }

    /**
     * Same pattern as connectivity: send the current operator name, stop without a listener on
     * SecurityException, otherwise listen for changes.
     */
    private void startTelephonyUpdates() {
        final TelephonyManager telManager =
            (TelephonyManager)mApp.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            sendOperatorNameUpdate(telManager.getNetworkOperatorName());
        } catch (SecurityException sec) {
            Log.debug("Missing permission (getNetworkOperatorName): %s", sec);
            return;
        }

        // The listener is created on the handler thread, and a PhoneStateListener built with the
        // no-argument constructor delivers callbacks on the creating thread's looper.
        PhoneStateListener listener = new PhoneStateListener() {
            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                try {
                    // The name is re-read from TelephonyManager on each service-state change
                    // instead of being taken from serviceState.
                    sendOperatorNameUpdate(telManager.getNetworkOperatorName());
                } catch (RuntimeException rex) {
                    Log.exception(rex, "in YCrashContextHelper.onServiceStateChanged");
                }
            }
        };
        // LISTEN_SERVICE_STATE restricts delivery to service-state changes.
        telManager.listen(listener, PhoneStateListener.LISTEN_SERVICE_STATE);
    }

    /**
     * Reflects over ConnectivityManager's public fields and keeps those that are static final with
     * a name starting with TYPE_, mapping the int value to the name minus the prefix. A field
     * TYPE_WIFI with value v becomes v -> "WIFI". A TYPE_ field that is not an int makes getInt
     * throw IllegalArgumentException, and that field is skipped. If two constants share a value,
     * the one visited later overwrites the earlier one.
     */
    private static SparseArray<String> collectNetworkTypes() {
        Class<?> connectivityManagerClass = ConnectivityManager.class;
        Field[] fields = connectivityManagerClass.getFields();
        SparseArray<String> networkTypes = new SparseArray<String>();

        for (Field field : fields) {
            int mods = field.getModifiers();
            if (Modifier.isStatic(mods) && Modifier.isFinal(mods)) {
                String name = field.getName();
                try {
                    if (name.startsWith("TYPE_")) {
                        int value = field.getInt(null);
                        networkTypes.put(value, name.substring("TYPE_".length()));
                    }
                }
                catch (IllegalArgumentException argex) { }
                catch (IllegalAccessException accex) { }
            }
        }

        return networkTypes;
    }

    /**
     * Holder idiom: the table is built once, by class initialization on the first
     * getNetworkTypeName call, and the JVM makes that initialization thread-safe.
     */
    private static class networkTypesHolder {
        private static final SparseArray<String> INSTANCE = collectNetworkTypes();
    }

    /**
     * Returns null for a type not in the table, since SparseArray.get yields null for a missing
     * key.
     */
    public static String getNetworkTypeName(int type) {
        String typeName = networkTypesHolder.INSTANCE.get(type);
        return typeName;
    }
}
