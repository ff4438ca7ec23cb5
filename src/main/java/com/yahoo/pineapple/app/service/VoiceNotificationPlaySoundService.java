/*
 * Plays a downloaded voice notification sound again when its play action fires. Each matching
 * start command releases any player left from an earlier request, creates a MediaPlayer for the
 * soundUri extra, and starts it. It then logs the replay through the analytics logger obtained in
 * onCreate. onDestroy releases the player.
 */
package com.yahoo.pineapple.app.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.util.AnalyticsLogger;

public class VoiceNotificationPlaySoundService extends Service {
    private MediaPlayer mediaPlayer;
    private AnalyticsLogger soundController;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        if (intent.getAction().equals("com.yahoo.pineapple.app.service.notificationservice.action.playvoicenotificationsound")) {
            // Releasing the previous player first stops two replays from overlapping and frees its
            // resources.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            String uri = intent.getStringExtra("soundUri");
            if (!TextUtils.isEmpty(uri)) {
                Uri p = Uri.parse(uri);

                if (mediaPlayer == null) {
                    // MediaPlayer.create returns null when the URI cannot be prepared, and then
                    // playback and logging are skipped.
                    mediaPlayer = MediaPlayer.create(this, p, null);
                }
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    soundController.logVoiceNotificationPlayedAgain();
                }
            }
        }

        // With START_NOT_STICKY, a service that is killed is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        soundController = ((MainApplication) getApplicationContext()).getComponent().analyticsLogger();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        super.onDestroy();
    }

}
