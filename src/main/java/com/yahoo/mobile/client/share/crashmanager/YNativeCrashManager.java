/*
 * Turns on native crash capture once per process: the first init loads the native library and asks
 * the native side to set up Breakpad with the report directory and two caller-supplied buffers.
 * The outcome is recorded in a three-state status, so later init calls return it without retrying.
 * The test crash helper calls native code only when setup succeeded.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;

import com.yahoo.mobile.client.crashmanager.utils.LibraryLoader;
import com.yahoo.mobile.client.crashmanager.utils.Log;

import java.nio.Buffer;

/**
 * Manages native crash handling
 */
@SuppressWarnings("unused")
class YNativeCrashManager {
    private enum NativeStatus { UNINITIALIZED, DISABLED, ENABLED };

    private static final String[] DEFAULT_NATIVE_LIBRARIES = {
        "yahoo_crashmanager",
    };

    private static String[] sNativeLibraries = DEFAULT_NATIVE_LIBRARIES;
    /**
     * Stays UNINITIALIZED until the first init; a failed library load or setup sets DISABLED for
     * the rest of the process.
     */
    private static NativeStatus sNativeStatus  = NativeStatus.UNINITIALIZED;

    protected static synchronized boolean init(Application application,
            YCrashManagerConfig.FrozenConfig vars,
            Buffer state,
            Buffer customData) {
        if (sNativeStatus == NativeStatus.UNINITIALIZED) {
            boolean libLoaded = true;
            try {
                LibraryLoader.loadLibraries(application, false, sNativeLibraries);
            } catch (UnsatisfiedLinkError e) {
                libLoaded = false;
                Log.exception(e, "in YNativeCrashManager.init while loading native library");
            }

            // The && short-circuit skips the native setup call when the library failed to load,
            // since calling it then would throw UnsatisfiedLinkError.
            if (libLoaded &&
                    native_setUpBreakpad(vars.reportDir.getAbsolutePath(), state, customData)) {
                sNativeStatus = NativeStatus.ENABLED;
            } else {
                sNativeStatus = NativeStatus.DISABLED;
            }
        }
        return (sNativeStatus == NativeStatus.ENABLED);
    }

    public static boolean isNativeEnabled() {
        return sNativeStatus == NativeStatus.ENABLED;
    }

    public static void induceNativeCrashForTesting() {
        // The guard keeps native_induceCrash from being called when the library isn't loaded or
        // setup failed.
        if (isNativeEnabled()) {
            native_induceCrash();
        }
    }

    private native static boolean native_setUpBreakpad(String reportDir, Buffer state,
        Buffer customData);

    private static native void native_induceCrash();

}
