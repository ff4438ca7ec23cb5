/*
 * Checks that driving an activity through its lifecycle makes Snoopy track foreground state and
 * queue app_start, app_act and app_inact. The last two each carry a container_state of foreground
 * or background. A flush must then deliver them to a local collector, which the yi13n.yql_url
 * property names.
 */
package com.yahoo.mobile.client.android.snoopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.yahoo.uda.yi13n.QueuedEvents;
import com.yahoo.uda.yi13n.collector.AnalyticsCollectorServer;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class YSNAppLifecycleEventGeneratorTest {
    private static AnalyticsCollectorServer collector;

    @BeforeClass
    public static void startCollector() throws Exception {
        collector = new AnalyticsCollectorServer(0).start();
        System.setProperty("yi13n.yql_url", collector.url());
    }

    @AfterClass
    public static void stopCollector() throws Exception {
        collector.stop();
    }

    @Test
    public void startForegroundAndBackgroundAreGeneratedAndSent() throws Exception {
        YSNSnoopyTest.startSnoopy();
        // setup() takes the activity through create, start and resume, which must mark the app as
        // in the foreground.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(YSNSnoopy.getInstance().isAppForeground());
        // Pausing the only activity must move the app to the background.
        activity.pause();
        assertFalse(YSNSnoopy.getInstance().isAppForeground());

        List<String> queued = QueuedEvents.names();
        // The queue's names go into the failure message, so a missing event is visible.
        assertTrue(queued.toString(), queued.containsAll(Arrays.asList("app_start", "app_act", "app_inact")));
        assertEquals("foreground", QueuedEvents.named("app_act").getJSONObject("params").getString("container_state"));
        assertEquals("background", QueuedEvents.named("app_inact").getJSONObject("params").getString("container_state"));

        // flushAll fails if the queue does not empty in time; the collector must also have
        // received at least one batch.
        assertFalse(YSNSnoopyTest.flushAll(collector).isEmpty());
    }
}
