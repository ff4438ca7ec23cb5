/*
 * Stores experiment data as one JSON string in an app-private file and reads it back as text.
 * Every method reaches the file through the static appContext, so setAppContext must run before
 * any of them, or they fail with a NullPointerException. The three file methods are synchronized
 * on the class, so within one process a read, a write and an existence check never overlap.
 */
package com.yahoo.android.config.log;

import android.content.Context;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ExperimentFileStore {
    private static Context appContext;

    public ExperimentFileStore() {
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Returns the file's lines joined with no separator, so line breaks are dropped. It returns
     * null when the file is missing or a read fails, and an empty string for an empty file.
     */
    public static synchronized String readExperiments() {
        String data = null;
        FileInputStream fis = null;

        try {
            try {
                fis = appContext.openFileInput(getFileName());
                InputStreamReader inputStreamReader = new InputStreamReader(fis);
                BufferedReader reader = new BufferedReader(inputStreamReader);
                StringBuilder builder = new StringBuilder();

                String line;
                while((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                data = builder.toString();
            } catch (FileNotFoundException notFound) {
                Log.e("YCONFIG", "File not found!");
            } catch (IOException e) {
                Log.e("YCONFIG", "Error in reading file!", e);
            }
        } finally {
            // fis is still null if openFileInput threw, so only a stream that was opened gets
            // closed; errors from close are ignored.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }

        }

        return data;
    }

    public static synchronized boolean hasExperiments() {
        String fileName = getFileName();
        File file = appContext.getFileStreamPath(fileName);
        return file.exists();
    }

    public static synchronized void writeExperiments(JSONObject json) {
        // A null object writes nothing and leaves any earlier file unchanged.
        if (json != null) {
            FileOutputStream fos = null;

            try {
                // Mode 0 is Context.MODE_PRIVATE, which replaces the previous contents instead of
                // appending to them.
                fos = appContext.openFileOutput(getFileName(), 0);
                fos.write(json.toString().getBytes());
            } catch (IOException e) {
                Log.e("YCONFIG", "Error in writing data to file", e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }

            }

        }
    }

    private static String getFileName() {
        String pkgName = appContext.getPackageName();
        // For package com.example.app the file is named com.example.app.experiments and lives in
        // the app's private files directory.
        String fileName = pkgName + ".experiments";
        return fileName;
    }
}
