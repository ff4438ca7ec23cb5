/*
 * Drives HeartbeatScheduler on an RxJava TestScheduler that stands in for the computation
 * scheduler, so its 30 s timer fires only when the test advances it. A Parse test user is signed
 * in and the test reads that user's roomHeartbeat back from LocalParse. It then expects a first
 * stamp close to the current time and a later stamp after 30 s of scheduler time. resetTimers
 * restores the Rx schedulers and signs out after each test.
 */
package com.yahoo.pineapple;

import static org.junit.Assert.assertTrue;

import com.parse.ParseUser;
import com.yahoo.pineapple.app.friends.LocalParse;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

    @After
    public void resetTimers() {
        RxJavaPlugins.reset();
        AppCoreTests.signOut();
    }

    /**
     * On its timers (30 s), the heartbeat saves the signed-in user's presence, stamped with the
     * server's time (the offset the server time sync fetched).
     */
    @Test
    public void theHeartbeatSavesThePresenceOnItsTimer() throws Exception {
        TestScheduler timers = new TestScheduler();
        // Every computation scheduler is swapped for this TestScheduler, so the heartbeat's timers
        // wait for triggerActions or advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> timers);
        LocalParse.TestUser user = LocalParse.signUp("beat");
        ParseUser.become(user.sessionToken);
        HeartbeatScheduler heartbeat = ((MainApplication) RuntimeEnvironment.getApplication()).getComponent().heartbeatScheduler();

        heartbeat.start();
        // Runs the actions already due at scheduler time zero, which gives the first beat.
        timers.triggerActions();
        Date first = AppCoreTests.await("the first heartbeat", () -> heartbeatOf(user, null));
        // The stamp uses the server's time, so it must lie within 60 s of this clock.
        assertTrue(Math.abs(first.getTime() - System.currentTimeMillis()) < 60_000);

        // Real time moves on, so the next stamp, taken from the server's clock, is later than the
        // first.
        Thread.sleep(1100);
        timers.advanceTimeBy(30, TimeUnit.SECONDS);
        Date second = AppCoreTests.await("the next heartbeat", () -> heartbeatOf(user, first));
        assertTrue(second.after(first));
        heartbeat.stop();
    }

    /** The roomHeartbeat the server has for the user, once it differs from the given one. */
    private static Date heartbeatOf(LocalParse.TestUser user, Date before) throws Exception {
        JSONObject date = LocalParse.user(user, user.id).optJSONObject("roomHeartbeat");
        if (date == null) {
            return null;
        }
        // Parses the "iso" field of the saved date object in UTC, down to milliseconds.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date saved = iso.parse(date.getString("iso"));
        // Returns null while the stamp equals the one given, which keeps await polling.
        return saved.equals(before) ? null : saved;
    }
}
