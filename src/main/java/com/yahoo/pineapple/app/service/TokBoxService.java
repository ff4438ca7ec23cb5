/*
 * Switches an ongoing notification on and off so the app can run as a foreground service. Callers
 * use startForegroundMode and stopForegroundMode, which start the service with one of two action
 * strings. onStartCommand matches the action, then either calls startForeground with the
 * notification built here, or leaves the foreground state and stops the service. Any other action
 * does nothing.
 */
package com.yahoo.pineapple.app.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.home.HomeActivity;

public class TokBoxService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system sends a null intent when it restarts this START_STICKY service after killing
        // it, and that case gets the default handling.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        if (intent.getAction().equals("com.yahoo.pineapple.app.service.tokboxservice..action.startforeground")) {
            // The id is fixed at 1, so repeated start requests replace the same notification
            // instead of adding another.
            startForeground(1, buildNotification());
        } else if (intent.getAction().equals("com.yahoo.pineapple.app.service.tokboxservice..action.stopforeground")) {
            // true also removes the notification, and stopSelf ends the service so it is not kept
            // running.
            stopForeground(true);
            stopSelf();
        }

        // START_STICKY makes the system recreate the service after it is killed, which is why the
        // null intent is handled above.
        return START_STICKY;
    }

    private Notification buildNotification() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setAction("com.yahoo.pineapple.app.home.action.main");
        // With CLEAR_TOP and SINGLE_TOP, tapping the notification reuses an existing HomeActivity
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        return new Notification.Builder(this)
                .setOngoing(true)
                .setContentTitle(getString(R.string.cabana))
                .setContentText(getString(R.string.chatting))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentIntent(pendingIntent)
                .setTicker(getString(R.string.cabana))
                .build();
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public static void startForegroundMode(Context context) {
        Intent service = new Intent(context, TokBoxService.class);
        service.setAction("com.yahoo.pineapple.app.service.tokboxservice..action.startforeground");
        context.startService(service);
    }


    public static void stopForegroundMode(Context context) {
        Intent service = new Intent(context, TokBoxService.class);
        service.setAction("com.yahoo.pineapple.app.service.tokboxservice..action.stopforeground");
        context.startService(service);
    }

}
