package com.yahoo.mobile.client.android.yvideosdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yahoo.android.config.TrafficSplitterServer;
import com.yahoo.android.config.YConfig;
import com.yahoo.android.config.experiment.ExperimentManager;
import com.yahoo.mobile.client.android.yvideosdk.server.AdServer;
import com.yahoo.mobile.client.android.yvideosdk.server.ComScoreServer;
import com.yahoo.mobile.client.android.yvideosdk.server.VideoApiServer;
import com.yahoo.mobile.client.android.yvideosdk.videoads.sdk.VideoAdsSDK;
import com.yahoo.uda.yi13n.collector.AnalyticsCollectorServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the video API, ad, ComScore, direct-event collector and config stand-ins, points the
 * SDK's settings at them (the "vsdk-android" config namespace) and inits the SDK as a fresh
 * process would.
 */
public abstract class VideoSdkTestBase {

    protected VideoApiServer videoApi;
    protected AdServer adServer;
    protected ComScoreServer comScore;
    protected AnalyticsCollectorServer directCollector;
    protected TrafficSplitterServer config;
    protected FragmentActivity activity;

    @Before
    public void startSdk() throws Exception {
        videoApi = VideoApiServer.start(0);
        adServer = AdServer.start(0);
        comScore = ComScoreServer.start(0);
        directCollector = AnalyticsCollectorServer.direct(0, new File("target/analytics-collector"));
        config = TrafficSplitterServer.start(TrafficSplitterServer.PORT);
        config.putFeature("vsdk-android", new JSONObject()
                .put("sapi_base_url", videoApi.sapiBaseUrl())
                .put("related_videos_base_url", videoApi.baseUrl())
                .put("ad_server_url", adServer.midrollUrl())
                .put("comscore_url_logger", comScore.url())
                // Snoopy's direct events go to this host over HTTPS
                .put("log_video_direct_url", directCollector.authority())
                // the ads' direct events: a closed local port, so they fail at once
                .put("ads_log_direct_url", "127.0.0.1:" + closedPort()));

        // YConfig, YVideoSdk and the ads SDK are process-wide singletons: each test starts without them
        setStatic(ExperimentManager.class, "instance", null);
        setStatic(VideoAdsSDK.class, "bootstrapped", false);
        YVideoSdk sdk = YVideoSdk.getInstance();
        setField(sdk, "isInitialized", false);
        sdk.setConfig(null);

        Application application = RuntimeEnvironment.getApplication();
        sdk.init(application, "site", 1, "smartphone");
        YConfig yConfig = YConfig.getInstance(application);
        await(() -> yConfig.isReady() && sdk.getFeatureManager().getSapiBaseUrl().equals(videoApi.sapiBaseUrl()));
        await(VideoAdsSDK::isInitialised);

        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stopServers() throws IOException {
        videoApi.stop();
        adServer.stop();
        comScore.stop();
        directCollector.stop();
        config.stop();
    }

    /** A container of 640x360 in the activity. */
    protected FrameLayout container() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container, new FrameLayout.LayoutParams(640, 360));
        return container;
    }

    /** Runs the main Looper while the stand-ins and loaders work, until done. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets the given play time pass (the player plays by the clock). */
    protected static void play(Duration time) throws InterruptedException {
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(2);
        }
    }

    /** Lets play time pass until done, at most the given time. */
    protected static void playUntil(BooleanSupplier done, Duration atMost) throws InterruptedException {
        for (long ms = 0; !done.getAsBoolean(); ms += 100) {
            assertTrue("not within " + atMost, ms < atMost.toMillis());
            play(Duration.ofMillis(100));
        }
    }

    /** The first view of the type under view, depth first. */
    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
