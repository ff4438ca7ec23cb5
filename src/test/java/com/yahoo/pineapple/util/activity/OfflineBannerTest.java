/*
 * Switches the shadow ConnectivityManager between a connected Wi-Fi network and none, broadcasting
 * CONNECTIVITY_ACTION each time. Between switches it checks that BaseActivity's snackbar is shown
 * or queued while offline and not once back online.
 */
package com.yahoo.pineapple.util.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.yahoo.pineapple.app.start.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OfflineBannerTest {

    @Test
    public void losingConnectivityShowsTheBannerAndRegainingItHidesIt() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();

        setConnected(false);
        // The cast reaches the snackbar field declared on BaseActivity.
        assertTrue(((BaseActivity) start).snackbar.isShownOrQueued());

        setConnected(true);
        assertFalse(((BaseActivity) start).snackbar.isShownOrQueued());
    }

    private static void setConnected(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // A null active network reads as no connection.
        shadowOf(connectivity).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the main looper's work due within the next 2 seconds, including delivery of the
        // broadcast, before the snackbar is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
