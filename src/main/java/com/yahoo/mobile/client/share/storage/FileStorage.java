package com.yahoo.mobile.client.share.storage;

import android.content.Context;
import android.os.Environment;
import android.os.RemoteException;

import com.yahoo.mobile.client.share.logging.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

public class FileStorage {
    private static final String TAG = "FileStorage";
    private static final long HUNDRED_MB = (100L * 1024L * 1024L);

    /**
     * Deletes the contents depth-first, then the directory itself. A non-directory, including a
     * plain file, returns false and is left in place.
     */
    public static boolean removeDirectory(File dir) {

        if (dir.isDirectory()) {
            // Check all the files and sub-directories in the directory, and delete each of them one by one
        boolean allSucceeded = true;
        for(File file : dir.listFiles()) {
        if (file.isDirectory()) {
          allSucceeded = removeDirectory(file);
        }
        else {
            if (!file.delete()) {
              allSucceeded = false;
            }
          }
        }

            // Finally, delete the directory itself.
        return dir.delete() && allSucceeded;
    }

        // Argument is not a directory
        return false;
    }

    /**
     * Prefers the app's external files directory when storage is mounted, otherwise the internal
     * files directory. A null context yields null.
     */
    public static File getSuitableStorageDirectory(Context context) {
        File suitableDir = null;

        if(context != null) {
            String storageState = null;

            // A NullPointerException, or a RuntimeException caused by RemoteException, leaves the
            // state null, which selects internal storage. Any other RuntimeException propagates.
            try {
                storageState = Environment.getExternalStorageState();
            } catch (NullPointerException e) {
            } catch (RuntimeException runE) {
                // handle RemoteException on some devices
                if (!(runE.getCause() instanceof RemoteException)) {
                    throw runE;
                }
            }

            if (storageState != null && Environment.MEDIA_MOUNTED.equals(storageState)) {
                // try external storage preferentially
                try {
                    suitableDir = context.getExternalFilesDir(null);
                    // The external result is returned as is, even null, without trying internal
                    // storage.
                    return suitableDir;
                } catch (NullPointerException e) {
                } catch (RuntimeException runE) {
                    // handle RemoteException on some devices
                    if (!(runE.getCause() instanceof RemoteException)) {
                        throw runE;
                    }
                }
            }
            // If external storage is not mounted or failed, fall back to internal storage
            suitableDir = context.getFilesDir();
        }
        return suitableDir;
    }

    /**
     * Returns the path of the suitable storage directory. The external files directory is preferred;
     * the internal files directory is used if the external storage is not mounted, and null is
     * returned if no directory is available.
     * @return the path to the storage directory
     */
    public static String getYahooAppDataFolder(Context context) {
        return getSuitableStorageDirectory(context) != null ? getSuitableStorageDirectory(context).getAbsolutePath() : null;
    }

    /**
     * Returns the total bytes under folder; a plain file returns its own length. Logged values are
     * divided by scale, e.g. 209715200 bytes with scale 1048576 logs 200, so scale must be
     * non-zero whenever a line is logged. Each level is indented two more spaces.
     */
    public static long logFolderSize(File folder, String prefix, int scale) {
        long size = 0;
        if (folder != null) {
            if (!folder.isDirectory()) {
                size = folder.length();
            } else {
                for (File f : folder.listFiles()) {
                    if (f.isFile()) {
                        // Only files of at least 104857600 bytes are listed, while every
                        // subdirectory is listed with its total.
                        if (Log.sLogLevel <= 5 && f.length() >= HUNDRED_MB)
                            Log.w(TAG, "f " + prefix + f.getName() + ": "+ f.length() / scale);
                        size += f.length();
                    } else {
                        long folderSize = logFolderSize(f, prefix + "  ", scale);
                        size += folderSize;
                        if ( Log.sLogLevel <= 5)
                            Log.w(TAG, "d " + prefix + f.getName() + ": "+ folderSize / scale);
                    }
                }
            }
        }
        return size;
    }

    /**
     * pattern filters only the top-level entries. Matched subdirectories are counted in full
     * because the recursion passes null, which accepts every name, e.g. pattern "log.*" counts
     * everything under "logs/".
     */
    public static long getMatchingFilesSize(File folder, final Pattern pattern) {
        long size = 0;
        if (folder.exists()) {
            if (!folder.isDirectory()) {
                size = folder.length();
            } else {
                for (File f : folder.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return pattern == null ? true : pattern.matcher(filename).matches();
                    }
                })) {
                    if (f.isDirectory()) {
                        size += getMatchingFilesSize(f, null);
                    } else {
                        size += f.length();
                    }
                }
            }
        }
        return size;
    }
}
