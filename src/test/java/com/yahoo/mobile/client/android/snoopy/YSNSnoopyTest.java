/*
 * Tests how Snoopy queues and uploads events. It also holds the helpers the other Snoopy tests
 * share: startSnoopy starts it as the app does, and flushAll drains the tracker's queue into a
 * collector. Each test gets its own collector, started before it and stopped after it, whose URL
 * reaches the tracker through the yi13n.yql_url system property. Events are first checked as
 * queued JSON through QueuedEvents, then as batches the collector received.
 */
package com.yahoo.mobile.client.android.snoopy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.yahoo.uda.yi13n.QueuedEvents;
import com.yahoo.uda.yi13n.collector.AnalyticsCollectorServer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YSNSnoopyTest {
    /**
     * One per test, unlike the class-level collectors of the other Snoopy tests; reassigned when a
     * test restarts it.
     */
    private AnalyticsCollectorServer collector;

    @Before
    public void startCollector() throws Exception {
        collector = new AnalyticsCollectorServer(0).start();
        System.setProperty("yi13n.yql_url", collector.url());
    }

    @After
    public void stopCollector() throws Exception {
        collector.stop();
    }

    /** Starts Snoopy as the app does; a second call in the same process changes nothing. */
    static void startSnoopy() {
        YSNSnoopy.getInstance().start(new YSNSnoopy.SnoopyOptions("1", "1000", "954006789",
                YSNSnoopy.YSNEnvironment.PRODUCTION, RuntimeEnvironment.getApplication()).setFlurryApiKey("flurry-key"));
    }

    /** Flushes (YIDIdentity.currentUserWillChange) until the tracker's store is empty. */
    static List<AnalyticsCollectorServer.Batch> flushAll(AnalyticsCollectorServer collector) throws Exception {
        // The loop ends once the queue is empty or 20 s have passed; at 200 ms per round that is
        // about 100 flush attempts at most.
        long deadline = System.currentTimeMillis() + 20000;
        while (!QueuedEvents.all().isEmpty() && System.currentTimeMillis() < deadline) {
            YIDIdentity.currentUserWillChange();
            Thread.sleep(200);
        }
        // Also reached on timeout, so this is where a queue that never drains fails the test.
        assertTrue("the store is emptied once its batches are delivered", QueuedEvents.all().isEmpty());
        // Every batch the collector has received so far, not only those sent during this call.
        return collector.batches();
    }

    @Test
    public void eventsScreenViewsTimedEventsAndGlobalParametersAreQueuedThenSentInBatches() throws Exception {
        startSnoopy();
        YSNSnoopy snoopy = YSNSnoopy.getInstance();
        snoopy.setGlobalParameter("cohort", "blue");
        snoopy.logEvent("tap", false, Collections.<String, Object>singletonMap("btn", "ok"), YSNSnoopy.YSNReasonCode.USER_ANALYTICS);
        snoopy.logScreenView("home", false, null, YSNSnoopy.YSNReasonCode.USER_ANALYTICS);
        long started = System.currentTimeMillis();
        // The trailing true starts a timed event, which endTimedEvent closes.
        snoopy.logEvent("watch", false, null, YSNSnoopy.YSNReasonCode.USER_ANALYTICS, true);
        Thread.sleep(20);
        snoopy.endTimedEvent("watch", YSNSnoopy.YSNReasonCode.USER_ANALYTICS);
        long timed = System.currentTimeMillis() - started;

        List<String> queued = QueuedEvents.names();
        assertTrue(queued.toString(), queued.containsAll(Arrays.asList("tap", "home", "watch")));
        assertEquals("ok", QueuedEvents.named("tap").getJSONObject("params").getString("btn"));
        JSONObject screen = QueuedEvents.named("home");
        assertEquals("pageview", screen.getString("type"));
        assertEquals("home", screen.getJSONObject("params").getString("scrnname"));
        long evtimed = QueuedEvents.named("watch").getJSONObject("params").getLong("evtimed");
        // evtimed must be at least the 20 ms slept and at most the time measured around both
        // calls, e.g. 20 <= 23 <= 24.
        assertTrue(String.valueOf(evtimed), evtimed >= 20 && evtimed <= timed);

        List<AnalyticsCollectorServer.Batch> batches = flushAll(collector);
        assertFalse(batches.isEmpty());
        // The first batch must carry page parameters that hold the global parameter and a _batno
        // entry.
        JSONObject pageParams = new JSONObject(batches.get(0).json).getJSONObject("");
        assertEquals("blue", pageParams.getString("cohort"));
        assertTrue(pageParams.has("_batno"));
    }

    @Test
    public void eventsStayQueuedWhileTheCollectorIsDownAndGoWithALaterFlush() throws Exception {
        startSnoopy();
        // Stopped before logging, so every send attempt for this event fails.
        collector.stop();
        YSNSnoopy.getInstance().logEvent("offline", false, null, YSNSnoopy.YSNReasonCode.USER_ANALYTICS);
        // past the first-flush wait (5 s without an advertiser id), each flush tries to send and fails
        for (int i = 0; i < 30; i++) {
            // 30 rounds of 200 ms come to about 6 s in all.
            YIDIdentity.currentUserWillChange();
            Thread.sleep(200);
        }
        // A failed send must leave the event in the queue.
        assertNotNull(QueuedEvents.named("offline"));

        // Starts a new collector, reassigning the field and the URL property, so the @After stops
        // this one.
        startCollector();
        assertFalse(flushAll(collector).isEmpty());
    }
}
