package com.yahoo.pineapple;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * What the app core tests share: running the main looper while the app works on its own threads.
 */
public final class AppCoreTests {
    private AppCoreTests() {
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
