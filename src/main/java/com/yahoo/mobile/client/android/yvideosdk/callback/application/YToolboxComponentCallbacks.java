/*
 * Forwards configuration changes to every non-null toolbox in the supplied iterable, iterating it
 * anew on each event, so toolboxes added later are included. Low-memory events are ignored.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback.application;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

public class YToolboxComponentCallbacks implements ComponentCallbacks {

    private final Iterable<YVideoToolbox> players;

    public YToolboxComponentCallbacks(Iterable<YVideoToolbox> players) {
        this.players = players;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (YVideoToolbox player: players) {
            if (player != null)
                player.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {}

}
