/*
 * Broadcast receiver that, on each broadcast it receives, passes the context to onNetworkChanged
 * on every non-null toolbox in the supplied iterable. The intent's contents are not inspected.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

public class YToolboxNetworkChangeReceiver extends BroadcastReceiver {

    private final Iterable<YVideoToolbox> players;

    public YToolboxNetworkChangeReceiver(Iterable<YVideoToolbox> players) {
        this.players = players;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (YVideoToolbox player: players) {
            if (player != null)
                player.onNetworkChanged(context);
        }
    }

}
