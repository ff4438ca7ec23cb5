package com.yahoo.mobile.client.crashmanager.utils;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** Loads the build ID from the generated files for this build. */
public class BuildIdLoader {

    /** The metadata key for the build UUID resource string. */
    private static final String BUILD_UUID_NAME = "YCM_BUILD_UUID";

    /** The name of the build UUID classpath resource. */
    private static final String BUILD_UUID_FILE = "build_uuid.txt";

    /**
     * The flag is separate from the value so that a null build ID is cached too and the lookup
     * runs only once.
     */
    private static boolean sBuildIdIsLoaded = false;

    private static String sBuildId;

    /** Gets the build ID for this run of the app. */
    public static synchronized String getBuildId(Context context) {
        if (!sBuildIdIsLoaded) {
            // The string resource takes precedence, and the classpath file is read only when the
            // resource is absent or fails.
            sBuildId = readBuildIdString(context);
            if (sBuildId == null) {
                sBuildId = readBuildIdFile();
            }
            sBuildIdIsLoaded = true;
            Log.debug("build_uuid: %s", sBuildId);
        }
        return sBuildId;
    }

    /** Reads the build ID from the R.string table. */
    private static String readBuildIdString(Context context) {
        String id = null;
        try {
            final Resources resources = context.getResources();
            final String pkgName = context.getPackageName();
            final int resourceId = resources.getIdentifier(BUILD_UUID_NAME, "string", pkgName);
            // getIdentifier returns 0 when the resource does not exist.
            if (resourceId == 0) {
                Log.warn("No such resource: %s in %s", BUILD_UUID_NAME, pkgName);
            } else {
                id = resources.getString(resourceId);
            }
        } catch (RuntimeException e) {
            Log.exception(e, "in BuildIdLoader.readBuildIdString");
        }
        return id;
    }

    /** Reads the build ID from the classpath resource file. */
    private static String readBuildIdFile() {
        String id = null;
        BufferedReader reader = null;
        try {
            InputStream fileStream = BuildIdLoader.class.getClassLoader()
                    .getResourceAsStream(BUILD_UUID_FILE);
            if (fileStream == null) {
                Log.warn("No such resource: %s", BUILD_UUID_FILE);
            } else {
                reader = new BufferedReader(new InputStreamReader(fileStream));
                // Only the first line counts. It is trimmed, and a blank or missing line leaves
                // the ID null.
                String line = reader.readLine();
                if (line != null) {
                    line = line.trim();
                    if (!line.isEmpty()) {
                        id = line;
                    }
                }
            }
        } catch (IOException e) {
            Log.exception(e, "in BuildIdLoader.readBuildIdFile");
        } catch (RuntimeException e) {
            Log.exception(e, "in BuildIdLoader.readBuildIdFile");
        } finally {
            // Closing the reader also closes the underlying stream. The reader is still null when
            // the resource was not found.
            Util.safeClose(reader);
        }
        return id;
    }
}
