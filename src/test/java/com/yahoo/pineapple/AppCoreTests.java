package com.yahoo.pineapple;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * What the app core tests share: running the main looper while the app works on its own threads.
 */
public final class AppCoreTests {
    private AppCoreTests() {
    }

    /**
     * Opens the app as the launcher does: the manifest's launcher activity, then each activity it
     * goes on to start (as Android would show them), until one shows a screen of the given type
     * or 20 s pass. Returns the last activity shown.
     */
    public static Activity launch(Class<? extends Activity> until) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        long end = System.currentTimeMillis() + 20_000;
        while (intent != null) {
            shown = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            if (until.isInstance(shown)) {
                break;
            }
            intent = null;
            while (intent == null && System.currentTimeMillis() < end) {
                idle();
                intent = shadowOf(app).getNextStartedActivity();
                if (intent == null) {
                    Thread.sleep(50);
                }
            }
        }
        idle();
        return shown;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition gives a value (not null, not false); 20 s at most. */
    public static <T> T await(String what, Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }
}
