package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.Context;

import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Keeps a random id that identifies this installation of the app */
public final class InstallationCollector {

    private static final String INSTALLATION_FILE = "YCM_INSTALLATION";

    private static String sInstallationId;

    /**
     * Reads the id from a file in the app's files directory, creating the file with a new random
     * UUID the first time, so the id stays the same until the app's data is cleared.
     * @param context The context whose files directory holds the id.
     * @return The installation id, or null if the file cannot be read or written.
     */
    public static synchronized String installationId(Context context) {
        if (sInstallationId == null) {
            final File file = new File(context.getFilesDir(), INSTALLATION_FILE);
            try {
                if (!file.exists()) {
                    final OutputStream out = new FileOutputStream(file);
                    try {
                        out.write(Util.toUtf8(Util.getRandomUuidString()));
                    } finally {
                        Util.safeClose(out);
                    }
                }
                final InputStream in = new FileInputStream(file);
                try {
                    sInstallationId = Util.readStream(in, 64);
                } finally {
                    Util.safeClose(in);
                }
            } catch (IOException e) {
                Log.exception(e, "in InstallationCollector.installationId");
            }
        }
        return sInstallationId;
    }
}
