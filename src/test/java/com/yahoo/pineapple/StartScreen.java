package com.yahoo.pineapple;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.yahoo.android.config.TrafficSplitterServer;
import com.yahoo.comet.server.CometServer;
import com.yahoo.mobile.client.share.account.server.AccountServer;
import com.yahoo.mobile.client.share.crashmanager.server.CrashCollectorServer;
import com.yahoo.pineapple.youtube.YouTubeServer;
import com.yahoo.uda.yi13n.collector.AnalyticsCollectorServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start (build/start.sh runs it; the test suite does not, its name is no test's): the
 * stand-ins the app's start talks to come up first and the app's settings point at them (before
 * Robolectric creates the application), then the app boots as Android boots it, MainApplication
 * and then the manifest's launcher activity, and while it runs, a screenshot of what it shows is
 * saved (Robolectric's native graphics) to target/start/screenshot.png, or to the system property
 * start.screenshot. The app keeps running for start.seconds (default 5) more, then each stand-in
 * tells what it received and stops. The Parse back end is build/start.sh's to start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
// the JDK's TLS, which trusts the direct-event collector's certificate (Conscrypt's reads no trust store)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartScreen {
    private static CrashCollectorServer crashCollector;
    private static AnalyticsCollectorServer analyticsCollector;
    private static AnalyticsCollectorServer directCollector;
    private static TrafficSplitterServer config;
    private static AccountServer accounts;
    private static CometServer comet;
    private static YouTubeServer youtube;

    @BeforeClass
    public static void startServers() throws Exception {
        crashCollector = new CrashCollectorServer(0);
        crashCollector.start();
        System.setProperty("pineapple.crash_collector_url", crashCollector.baseUrl());
        analyticsCollector = new AnalyticsCollectorServer(0).start();
        System.setProperty("yi13n.yql_url", analyticsCollector.url());
        directCollector = AnalyticsCollectorServer.direct(0, new File("target/analytics-collector"));
        config = TrafficSplitterServer.start(TrafficSplitterServer.PORT);
        // the video SDK's direct events (its config namespace)
        config.putFeature("vsdk-android", new JSONObject().put("log_video_direct_url", directCollector.authority()));
        accounts = AppCoreTests.startAccountServer();
        comet = CometServer.start(0);
        System.setProperty("comet.url", comet.getUrl());
        youtube = YouTubeServer.start(YouTubeServer.PORT, "local-youtube-key");
    }

    @AfterClass
    public static void stopServers() throws Exception {
        System.out.println("crash collector: " + crashCollector.reports().size() + " reports");
        System.out.println("analytics collector: " + analyticsCollector.batches().size() + " batches, "
                + directCollector.directEvents().size() + " direct events");
        System.out.println("comet server: " + comet.getBayeux().getSessions().size() + " sessions");
        System.out.println("youtube: " + youtube.queries().size() + " queries");
        crashCollector.stop();
        analyticsCollector.stop();
        directCollector.stop();
        config.stop();
        AppCoreTests.stopAccountServer(accounts);
        comet.stop();
        youtube.stop();
    }

    @Test
    public void start() throws Exception {
        Activity activity = AppCoreTests.launch(com.yahoo.pineapple.app.start.ui.StartActivity.class);
        // what the screen loads on its own threads (Parse, the minimum version check) arrives
        run(3000);

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("start.screenshot", "target/start/screenshot.png")).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
        run(1000L * Integer.getInteger("start.seconds", 5));
    }

    /** Keeps the main looper running for the given time. */
    private static void run(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            AppCoreTests.idle();
            Thread.sleep(50);
        }
    }
}
