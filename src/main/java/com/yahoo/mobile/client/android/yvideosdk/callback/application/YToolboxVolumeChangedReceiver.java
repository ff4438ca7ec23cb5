/*
 * Reacts only to volume broadcasts for the music stream, reading the new level from the intent and
 * pushing it to each toolbox in the iterable given at construction.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

/**
 * Tells each non-null toolbox the new music stream volume.
 */
public class YToolboxVolumeChangedReceiver extends BroadcastReceiver {

    private final Iterable<YVideoToolbox> players;

    public YToolboxVolumeChangedReceiver(Iterable<YVideoToolbox> players) {
        this.players = players;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing stream type reads as -1, which never equals STREAM_MUSIC, so such intents
        // return here.
        if (intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) != AudioManager.STREAM_MUSIC) {
            return;
        }
        // Defaults to 0 when the extra is absent, so a music broadcast without a value tells each
        // toolbox volume 0.
        int volume = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", 0);
        for (YVideoToolbox player: players) {
            if (player != null)
                player.onSystemVolumeChanged(volume);
        }
    }

}
