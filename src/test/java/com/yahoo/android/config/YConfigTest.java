/*
 * End-to-end Robolectric tests of YConfig against a local TrafficSplitterServer that serves
 * features and experiments. Each test clears the ExperimentManager singleton by reflection, then
 * starts a config. fetch triggers a download through clearCache and polls until the listener
 * reports that setup finished. The tests check typed reads per namespace, asset defaults, disk
 * cache reuse after a simulated restart, an error followed by a retry, version and device-type
 * overrides, and experiment exposure reaching a collector. events records listener calls in order,
 * so the tests can assert the exact sequence.
 */
package com.yahoo.android.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.yahoo.android.config.experiment.ExperimentManager;
import com.yahoo.mobile.client.android.snoopy.YSNSnoopy;
import com.yahoo.uda.yi13n.Yi13nTracker;
import com.yahoo.uda.yi13n.collector.AnalyticsCollectorServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class YConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Listener calls may come from background threads while the test thread polls, hence a
     * CopyOnWriteArrayList.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private TrafficSplitterServer server;

    private final ConfigListener listener = new ConfigListener() {
        @Override
        public void onSetupFinished() {
            events.add("finished");
        }

        @Override
        public void onLoadExperiments() {
            events.add("loaded");
        }

        @Override
        public void onError(ConfigError e) {
            events.add("error " + e.getCode());
        }
    };

    @Before
    public void newStart() throws Exception {
        // YConfig is a process-wide singleton: each test (and each "next start") begins without it
        Field instance = ExperimentManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Starts a YConfig, fetches once and waits until setup has finished. */
    private YConfig fetch() throws Exception {
        YConfig config = YConfig.getInstance(context);
        // the start loads the disk cache in the background and replaces the registry with it;
        // getManager waits for that, so it cannot overwrite what the fetch brings
        config.getDefaultManager();
        // The listener is added before clearCache, so the events of the fetch that clearCache
        // starts are recorded.
        config.addListener(listener);
        config.clearCache();
        await(() -> events.contains("finished"));
        return config;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // A 30-second deadline; on timeout the assertTrue fails with "timed out".
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the main looper runs callbacks posted there. The sleep gives background
            // threads time between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void valuesFetchedFromServerAreReadPerNamespace() throws Exception {
        server = TrafficSplitterServer.start(TrafficSplitterServer.PORT);
        // 5000000000 does not fit an int, which is why it is read with getLong.
        server.putFeature("video", new JSONObject("{\"title\": \"Live\", \"autoplay\": true, \"retries\": 3,"
                + " \"ratio\": 1.5, \"maxBytes\": 5000000000, \"ads\": {\"preroll\": \"on\"}}"));
        server.putFeature("chat", new JSONObject("{\"title\": \"Room\"}"));
        server.putExperiment("button", new JSONObject("{\"red\": {\"home\": {\"color\": \"red\"}}}"));

        YConfig config = fetch();
        // "loaded" must come before "finished".
        assertEquals("[loaded, finished]", events.toString());

        // Fetched features are read with UseLocalCacheNoDisqualification, while the experiment
        // below is read under the default policy.
        ConfigManager video = config.getManager("video", ConfigManager.LocalCachePolicy.UseLocalCacheNoDisqualification);
        assertEquals("Live", video.getString("title", null));
        assertTrue(video.getBoolean("autoplay", false));
        assertEquals(3, video.getInt("retries", 0));
        assertEquals(1.5f, video.getFloat("ratio", 0f), 0f);
        assertEquals(5000000000L, video.getLong("maxBytes", 0L));
        assertEquals("on", video.getJsonObject("ads").getString("preroll"));
        assertEquals("Room", config.getManager("chat", ConfigManager.LocalCachePolicy.UseLocalCacheNoDisqualification)
                .getString("title", null));
        // experiment values answer under the default policy
        assertEquals("red", config.getManager("home").getString("color", "grey"));
    }

    @Test
    public void assetDefaultsWithoutServerThenDiskCacheOnNextStart() throws Exception {
        // No server yet: the asset default false wins over the true passed as the fallback.
        assertFalse(YConfig.getInstance(context).getManager("com.yahoo.asdk").getBoolean("asdk_sendDeviceSignals", true));

        server = TrafficSplitterServer.start(TrafficSplitterServer.PORT);
        server.putFeature("video", new JSONObject("{\"title\": \"Cached\"}"));
        fetch();
        // The server is stopped before the restart, so "Cached" can only come from the disk cache.
        server.stop();
        server = null;

        newStart();
        YConfig next = YConfig.getInstance(context);
        assertEquals("Cached", next.getManager("video").getString("title", null));
        assertFalse(next.getManager("com.yahoo.asdk").getBoolean("asdk_sendDeviceSignals", true));
    }

    @Test
    public void failedFetchReportsErrorThenRetriesAndSucceeds() throws Exception {
        YConfig config = YConfig.getInstance(context);
        config.addListener(listener);
        // No server is running, so this fetch fails and the listener gets error code -1.
        config.clearCache();
        await(() -> events.contains("error -1"));
        assertFalse(config.isReady());

        // Once the server starts, the config retries on its own, with no second clearCache.
        server = TrafficSplitterServer.start(TrafficSplitterServer.PORT);
        server.putFeature("video", new JSONObject("{\"title\": \"Retried\"}"));
        await(() -> events.contains("finished"));
        assertEquals("[error -1, loaded, finished]", events.toString());
        assertTrue(config.isReady());
        assertEquals("Retried", config.getManager("video", ConfigManager.LocalCachePolicy.UseLocalCacheNoDisqualification)
                .getString("title", null));
    }

    @Test
    public void overrideVersionRangeAndCaseInsensitiveLookups() throws Exception {
        server = TrafficSplitterServer.start(TrafficSplitterServer.PORT);
        // "__sdk_version" keys are version ranges. The override 3.1.2 matches ">=3.1", and "__def"
        // is the fallback.
        server.putFeature("player", new JSONObject("{\"__sdk_version\": {\"<3.1\": {\"codec\": \"old\"},"
                + " \">=3.1\": {\"codec\": \"new\"}, \"__def\": {\"codec\": \"none\"}}}"));
        // The keys differ in case. The expected 1 shows the test device resolves to the
        // "SmartPhone" case.
        server.putFeature("layout", new JSONObject("{\"__device_type\": {\"TABLET\": {\"columns\": 2},"
                + " \"SmartPhone\": {\"columns\": 1}}}"));
        // The override is set before the fetch whose values it must select.
        YConfig.getInstance(context).withOverride("player", "3.1.2");

        YConfig config = fetch();
        ConfigManager.LocalCachePolicy fetched = ConfigManager.LocalCachePolicy.UseLocalCacheNoDisqualification;
        assertEquals("new", config.getManager("player", fetched).getString("codec", null));
        assertEquals(1, config.getManager("layout", fetched).getInt("columns", 0));
    }

    @Test
    public void experimentExposureIsLoggedToSnoopy() throws Exception {
        // Port 0 lets the collector take a free port. Its URL goes into the yi13n.yql_url
        // property, which is cleared in finally so later tests are unaffected.
        AnalyticsCollectorServer collector = new AnalyticsCollectorServer(0).start();
        System.setProperty("yi13n.yql_url", collector.url());
        try {
            YSNSnoopy.getInstance().start(new YSNSnoopy.SnoopyOptions("1", "1000", "954006241",
                    YSNSnoopy.YSNEnvironment.DEVELOPMENT, RuntimeEnvironment.getApplication()));
            server = TrafficSplitterServer.start(TrafficSplitterServer.PORT);
            server.putExperiment("banner", new JSONObject("{\"wide\": {\"home\": {\"banner\": \"wide\"}}}"));
            fetch();

            // the variants in force go to snoopy as its "test" parameter, sent with each batch
            await(() -> {
                // A flush is forced on each poll, so the batch does not wait for the tracker's own
                // schedule.
                Yi13nTracker.getInstance().flush();
                // The test passes once any batch sent to the collector carries the variant "wide"
                // under "test".
                return collector.batches().stream().anyMatch(b -> b.json.contains("\"test\":\"wide\""));
            });
        } finally {
            System.clearProperty("yi13n.yql_url");
            collector.stop();
        }
    }

    @Test
    public void featureWithNullInListIsStillRead() throws Exception {
        server = TrafficSplitterServer.start(TrafficSplitterServer.PORT);
        // The list holds a JSON null, and the other keys of the feature must still read.
        server.putFeature("video", new JSONObject("{\"title\": \"Live\", \"ids\": [1, null]}"));

        YConfig config = fetch();
        assertEquals("Live", config.getManager("video", ConfigManager.LocalCachePolicy.UseLocalCacheNoDisqualification)
                .getString("title", null));
    }
}
