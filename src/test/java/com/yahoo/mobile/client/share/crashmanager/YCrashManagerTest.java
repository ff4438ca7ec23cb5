/*
 * Follows crash reports from capture to upload against a local CrashCollectorServer that stands in
 * for both report URLs. The test seeds device state (a camera feature, a screen brightness value
 * and a line in the app's file log), then starts YCrashManager pointed at that server. It first
 * expects a silent handled-exception report ("hx") carrying the breadcrumb. It then expects an
 * uncaught crash written as a .ycrashreport file and posted on the next send pass. The default
 * uncaught handler is swapped for the run and restored in the finally block, together with
 * stopping the server.
 */
package com.yahoo.mobile.client.share.crashmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.yahoo.mobile.client.share.crashmanager.server.CrashCollectorServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class YCrashManagerTest {

    /**
     * YCrashManager is a process-wide singleton that starts once, so the whole life of a report
     * is one test: handled exception and breadcrumb, then a crash kept on disk and sent later.
     */
    @Test
    public void reportsAreWrittenToDiskAndPostedToTheCollector() throws Exception {
        // Port 0 lets the system pick a free port, and baseUrl() carries it into the config below.
        CrashCollectorServer server = new CrashCollectorServer(0);
        server.start();
        // Kept so the finally block can put the process-wide handler back for later tests.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The camera feature and brightness 128 are set up so that they appear in the crash's
            // system_feature_details and system_setting_details, checked at the end.
            FeatureInfo camera = new FeatureInfo();
            camera.name = PackageManager.FEATURE_CAMERA;
            shadowOf(app.getPackageManager()).addSystemAvailableFeature(camera);
            Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
            // A line as the app's file log (share.logging.Log) writes it.
            FileWriter appLog = new FileWriter(new File(app.getFilesDir(), app.getPackageName() + ".log"));
            // Written before initialize, so the crash report's "log" part can include it.
            appLog.write("[1]17 Dec 2026 03:00:00 +0000:E/Room: publish failed\n");
            appLog.close();
            // Stands for the platform's handler, which would end the process after the crash.
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) { }
            });
            // Native reporting is on by default: its library is absent here, which must not stop the start.
            YCrashManager.initialize(app, "pineapple-test", new YCrashManagerConfig()
                    .setCrashesBaseURL(server.baseUrl())
                    .setExceptionsBaseURL(server.baseUrl()));
            assertTrue(YCrashManager.isStarted());
            assertFalse(YNativeCrashManager.isNativeEnabled());

            YCrashManager.leaveBreadcrumb("joined room");
            YCrashManager.getInstance().handleSilentException(new IllegalStateException("publisher lost"));

            // A null result means the report did not arrive within 10 s.
            List<CrashCollectorServer.Report> reports = server.awaitReports(1, 10, TimeUnit.SECONDS);
            assertNotNull(reports);
            CrashCollectorServer.Report hx = reports.get(0);
            assertEquals("hx", hx.kind);
            assertEquals("pineapple-test", hx.appId);
            JSONObject meta = new JSONObject(hx.text("meta"));
            // The meta values are compared as strings, so is_silent is "true", not a JSON boolean.
            assertEquals("true", meta.getString("is_silent"));
            assertEquals(YCrashManager.getInstallationId(), meta.getString("install_id"));
            assertEquals(app.getPackageName(), meta.getString("app_package_name"));
            assertTrue(meta.has("dev_disk_free"));
            assertTrue(hx.text("raw").contains("publisher lost"));
            assertTrue(hx.text("log").contains("joined room"));

            // An uncaught exception is kept on disk; the next send pass posts it, crashes first.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    throw new IllegalArgumentException("bad frame");
                }
            });
            // join() makes sure the uncaught handler has finished writing the crash file before
            // the directory is listed.
            thread.start();
            thread.join();
            String[] crashFiles = app.getFilesDir().list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Handled-exception files end in "-hx.ycrashreport" and are left out, so only
                    // the crash file is counted.
                    return name.endsWith(".ycrashreport") && !name.endsWith("-hx.ycrashreport");
                }
            });
            assertEquals(1, crashFiles.length);

            // A handled exception starts a send pass; the sender spaces sends 10 s apart.
            YCrashManager.logHandledException(new IllegalStateException("subscriber lost"));
            // The 20 s wait covers the 10 s spacing between sends; the list then holds both
            // reports in arrival order.
            reports = server.awaitReports(2, 20, TimeUnit.SECONDS);
            assertNotNull(reports);
            // Index 1 is the crash, because index 0 is the hx report already checked.
            CrashCollectorServer.Report crash = reports.get(1);
            assertEquals("crash", crash.kind);
            JSONObject raw = new JSONObject(crash.text("raw"));
            assertTrue(raw.getString("stacktrace").contains("bad frame"));
            assertTrue(raw.getString("thread_details").contains("(crashed)"));
            assertTrue(raw.getString("process_status_details").contains("Pid:"));
            assertTrue(raw.getString("system_setting_details").contains("SCREEN_BRIGHTNESS=128"));
            assertTrue(crash.text("log").contains("E/Room: publish failed"));
            assertTrue(raw.has("crash_details"));
            assertTrue(raw.has("display_details"));
            assertTrue(raw.getString("system_feature_details").contains(PackageManager.FEATURE_CAMERA));
            // Under this test runner the Play services status is expected to read SERVICE_MISSING.
            assertEquals("SERVICE_MISSING",
                    new JSONObject(crash.text("meta")).getString("dev_google_play_status"));
        } finally {
            // Runs even when an assertion fails, so the handler and server never leak into other
            // tests.
            Thread.setDefaultUncaughtExceptionHandler(original);
            server.stop();
        }
    }
}
