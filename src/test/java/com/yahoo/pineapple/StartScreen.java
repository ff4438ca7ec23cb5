package com.yahoo.pineapple;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.yahoo.mobile.client.share.crashmanager.server.CrashCollectorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's start (build/start.sh runs it; the test suite does not, its name is no test's): the
 * app boots as Android boots it, MainApplication and then the manifest's launcher activity, and
 * while it runs, a screenshot of what it shows is saved (Robolectric's native graphics) to
 * target/start/screenshot.png, or to the system property start.screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen {

    @Test
    public void start() throws Exception {
        CrashCollectorServer crashCollector = startCrashCollector();
        try {
            Activity activity = AppCoreTests.launch(com.yahoo.pineapple.app.start.ui.StartActivity.class);
            // what the screen loads on its own threads (Parse, the minimum version check) arrives
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                AppCoreTests.idle();
                Thread.sleep(50);
            }

            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(System.getProperty("start.screenshot", "target/start/screenshot.png")).getAbsoluteFile();
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file);
        } finally {
            if (crashCollector != null) {
                crashCollector.stop();
            }
        }
    }

    /** The crash collector at the app's setting (crash_collector_url), unless one already runs there. */
    private static CrashCollectorServer startCrashCollector() {
        try {
            String url = RuntimeEnvironment.getApplication().getString(R.string.crash_collector_url);
            CrashCollectorServer server = new CrashCollectorServer(android.net.Uri.parse(url).getPort());
            server.start();
            return server;
        } catch (IOException e) {
            return null;
        }
    }
}
