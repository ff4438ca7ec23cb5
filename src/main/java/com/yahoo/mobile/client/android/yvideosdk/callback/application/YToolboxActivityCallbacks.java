/*
 * Relays Android activity lifecycle events to the video toolboxes tied to that activity. When the
 * activity is destroyed, it drops those toolboxes from three weakly keyed maps that it shares with
 * whoever constructed it. Toolboxes are found by iterating the keys of the loader map and asking
 * each whether ownedByActivity is true for the activity. A toolbox present only in the instance or
 * player maps is therefore never notified. On destruction the toolbox is notified first, then
 * removed from the loader, player and instance maps. Created and save-state events are ignored.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerBuilder;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolboxWithActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class YToolboxActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    private final WeakHashMap<ViewGroup, WeakReference<YVideoToolboxWithActivity>> mToolboxInstances;
    private final WeakHashMap<YVideoToolboxWithActivity, YVideoPlayerBuilder> mToolboxLoaders;
    private final WeakHashMap<YVideoToolboxWithActivity, YVideoPlayer> mToolboxPlayers;

    /**
     * Keeps the caller's maps rather than copies. Removals in onActivityDestroyed are visible to
     * the caller, and entries the caller adds later are seen by the next event.
     */
    public YToolboxActivityCallbacks(WeakHashMap<ViewGroup, WeakReference<YVideoToolboxWithActivity>> instances,
                                     WeakHashMap<YVideoToolboxWithActivity, YVideoPlayerBuilder> loaders,
                                     WeakHashMap<YVideoToolboxWithActivity, YVideoPlayer> players) {
        mToolboxInstances = instances;
        mToolboxLoaders = loaders;
        mToolboxPlayers = players;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
        for (Map.Entry<YVideoToolboxWithActivity, YVideoPlayerBuilder> entry : mToolboxLoaders.entrySet()) {
            YVideoToolboxWithActivity toolbox = entry.getKey();
            // Skips a null key, which a WeakHashMap permits.
            if (toolbox != null) {
                if (toolbox.ownedByActivity(activity)) {
                    toolbox.onActivityStarted(activity);
                }
            }
        }
    }

    public void onActivityResumed(Activity activity) {
        for (Map.Entry<YVideoToolboxWithActivity, YVideoPlayerBuilder> entry : mToolboxLoaders.entrySet()) {
            YVideoToolboxWithActivity toolbox = entry.getKey();
            if (toolbox != null) {
                if (toolbox.ownedByActivity(activity)) {
                    toolbox.onActivityResumed(activity);
                }
            }
        }
    }

    public void onActivityPaused(Activity activity) {
        for (Map.Entry<YVideoToolboxWithActivity, YVideoPlayerBuilder> entry : mToolboxLoaders.entrySet()) {
            YVideoToolboxWithActivity toolbox = entry.getKey();
            if (toolbox != null) {
                if (toolbox.ownedByActivity(activity)) {
                    toolbox.onActivityPaused(activity);
                }
            }
        }
    }

    public void onActivityStopped(Activity activity) {
        for (Map.Entry<YVideoToolboxWithActivity, YVideoPlayerBuilder> entry : mToolboxLoaders.entrySet()) {
            YVideoToolboxWithActivity toolbox = entry.getKey();
            if (toolbox != null) {
                if (toolbox.ownedByActivity(activity)) {
                    toolbox.onActivityStopped(activity);
                }
            }
        }
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    public void onActivityDestroyed(Activity activity) {
        // Uses an explicit iterator so the current entry can be removed during the loop. Removing
        // through the map itself here would make the next call to next throw
        // ConcurrentModificationException.
        Iterator<Map.Entry<YVideoToolboxWithActivity, YVideoPlayerBuilder>> loaderIterator = mToolboxLoaders.entrySet().iterator();
        while(loaderIterator.hasNext()) {
            YVideoToolboxWithActivity toolbox = loaderIterator.next().getKey();
            if (toolbox != null) {
                if (toolbox.ownedByActivity(activity)) {
                    toolbox.onActivityDestroyed(activity);
                    loaderIterator.remove();
                    // The player map is keyed by the same toolbox, so removal by key needs no
                    // scan.
                    mToolboxPlayers.remove(toolbox);
                    // The instance map is keyed by view group, so finding the toolbox needs a full
                    // scan that compares each weak reference's target using equals. Every view
                    // group entry that points at this toolbox is removed.
                    Iterator<Map.Entry<ViewGroup, WeakReference<YVideoToolboxWithActivity>>> instanceIterator = mToolboxInstances.entrySet().iterator();
                    while(instanceIterator.hasNext()) {
                        WeakReference<YVideoToolboxWithActivity> ref = instanceIterator.next().getValue();
                        // An entry whose reference is null, or whose target has been collected, is
                        // left in place.
                        if (ref != null) {
                            YVideoToolboxWithActivity instance = ref.get();
                            if (instance != null) {
                                if (instance.equals(toolbox)) {
                                    instanceIterator.remove();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
