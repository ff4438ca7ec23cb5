/*
 * Reports app visibility changes to a Consumer<Boolean>. It sends true when an activity resumes
 * after the app started or after its UI was hidden, and false when onTrimMemory signals that the
 * UI is hidden. It hooks into both the activity lifecycle callbacks and the component callbacks,
 * so register must be called with the Application before any report arrives. The boolean flag
 * links the two paths: a false report arms it, and the next resume reports true and disarms it. As
 * a result, a chain of resumes across activities sends a single true.
 */
package com.yahoo.pineapple.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class AppForegroundWatcher implements Application.ActivityLifecycleCallbacks,
        ComponentCallbacks2 {

    private final Consumer<Boolean> listener;

    /**
     * Starts as true so that the first resume reports. It is set back to true on each UI-hidden
     * trim and cleared by the resume that reports.
     */
    private boolean foreground;

    private AppForegroundWatcher(Consumer<Boolean> listener) {
        super();
        this.listener = listener;
        this.foreground = true;
    }

    public static AppForegroundWatcher create(Consumer<Boolean> listener) {
        return new AppForegroundWatcher(listener);
    }
    /**
     * Both registrations are needed: resumes come from the lifecycle callbacks, and the hidden
     * signal comes from onTrimMemory. Returns this for chaining.
     */
    public AppForegroundWatcher register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        application.registerComponentCallbacks(this);
        return this;
    }

    public AppForegroundWatcher unregister(Application application) {
        application.unregisterComponentCallbacks(this);
        application.unregisterActivityLifecycleCallbacks(this);
        return this;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only the first resume after the flag is armed reports. For example, moving from one
        // activity to another resumes the second, but nothing is sent because the flag is already
        // false.
        if (foreground) {
            foreground = false;
            try {
                // Exceptions from the listener are logged and swallowed, so a failing observer
                // does not break the lifecycle callback.
                listener.accept(true);
            } catch (Exception e) {
                // Something has gone wrong with the observer
                Timber.e(e);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public synchronized void onTrimMemory(int level) {
        // Any level at or above TRIM_MEMORY_UI_HIDDEN counts. The more severe background levels
        // therefore also report false and re-arm the flag.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            foreground = true;
            try {
                listener.accept(false);
            } catch (Exception e) {
                // Something has gone wrong with the observer
                Timber.e(e);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    /**
     * Returns the raw flag: true before the first resume and after a hidden signal, false after a
     * reporting resume.
     */
    public boolean isForeground() {
        return foreground;
    }


}
