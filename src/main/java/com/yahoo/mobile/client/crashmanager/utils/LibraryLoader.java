package com.yahoo.mobile.client.crashmanager.utils;

import android.content.Context;

import java.io.File;

/** Loads the SDK's native libraries. */
public final class LibraryLoader {

    /**
     * Loads each library in the order given. A library that cannot be loaded throws
     * UnsatisfiedLinkError to the caller, and the libraries after it are not tried.
     *
     * @param context The app's context, which locates its native library directory.
     * @param fromNativeLibraryDir true loads the file from the app's native library directory by
     *                             its full path; false lets System.loadLibrary search the library
     *                             path.
     * @param names Library names without the "lib" prefix and ".so" suffix.
     */
    public static void loadLibraries(Context context, boolean fromNativeLibraryDir, String... names) {
        for (String name : names) {
            if (fromNativeLibraryDir) {
                System.load(new File(context.getApplicationInfo().nativeLibraryDir,
                        System.mapLibraryName(name)).getAbsolutePath());
            } else {
                System.loadLibrary(name);
            }
            Log.debug("Loaded native library %s", name);
        }
    }
}
