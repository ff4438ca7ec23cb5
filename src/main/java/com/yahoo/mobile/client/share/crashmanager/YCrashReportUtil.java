/*
 * Keeps the bookkeeping for crash reports: package info, custom tags and a username are loaded
 * lazily and cached, with tags and username read from and written to one private SharedPreferences
 * file. The same preferences hold the last-send time and per-day send counters used to throttle
 * uploads. The rest manages the report directory: it names report files by millisecond timestamp
 * with an optional handled-exception marker, lists them oldest first by numeric timestamp, prunes
 * the oldest past a limit, and deletes breadcrumb, context and temp files left behind. The cached
 * getters and savers are synchronized on the class, and each save clears its loaded flag so the
 * next get rereads the preferences.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.yahoo.mobile.client.crashmanager.collectors.PackageManagerCollector;
import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility methods for crash reports.
 */
class YCrashReportUtil {
    /**
     * Cached result of the package lookup; the separate loaded flag means a null result is also
     * cached and the lookup is not repeated.
     */
    private static PackageInfo sPackageInfo;
    private static boolean sPackageInfoIsLoaded = false;

    private static final int MAX_TAG_KEY_VALUES = 10;
    private static final int MAX_TAG_KEY_LENGTH = 20;
    private static final int MAX_TAG_VALUE_LENGTH = 200;
    private static final int MAX_USERNAME_LENGTH = 100;

    private static final int MILLIS_PER_HOUR = 60 * 60 * 1000;
    private static final int MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;

    private static final String PREFERENCES_NAME = "YCrashManagerPrefs";

    private static final String PREF_TAGS = "Tags";
    private static final String PREF_USERNAME = "Username";
    private static final String PREF_LAST_CRASH_SENT = "LastCrashSentTime";
    private static final String PREF_CRASH_SENT_EPOCH = "CrashesSentEpoch";
    private static final String PREF_CRASH_SENT_COUNT = "CrashesSentCount";
    private static final String PREF_HX_SENT_EPOCH = "HandledExceptionSentEpoch";
    private static final String PREF_HX_SENT_COUNT = "HandledExceptionSentCount";

    private static final String PREF_LAST_VERSION_CODE = "LastVersionCode";

    private static final String HX_SUFFIX = "-hx";
    private static final String MINIDUMP_SUFFIX = ".dmp";
    private static final String YCRASHREPORT_SUFFIX = ".ycrashreport";
    private static final String YCMB_SUFFIX = ".ycmb";
    private static final String YCTX_SUFFIX = ".yctx";
    private static final String YTMP_SUFFIX = ".ytmp";

    /**
     * The process id goes into every temp file name, so files from different processes get
     * distinct prefixes; YTMP_PATTERN accepts any pid.
     */
    private static final String sTempPrefix = "ycm-" + android.os.Process.myPid() + "-";

    /**
     * Matches "<digits>.ycrashreport" and "<digits>-hx.ycrashreport" and captures the digits as
     * group 1; \Q...\E makes the dot and dash literal. For example, "12345-hx.ycrashreport" yields
     * group 1 "12345".
     */
    private static final Pattern YCRASHREPORT_PATTERN =
            Pattern.compile("^([0-9]+)(?:\\Q" + HX_SUFFIX + "\\E)?\\Q" +
                    YCRASHREPORT_SUFFIX + "\\E$");

    /**
     * Matches the names createTempFile produces: "ycm-", a pid, "-", any text, then ".ytmp".
     */
    private static final Pattern YTMP_PATTERN = Pattern.compile("^ycm-(?:\\d+)-.*\\Q" +
            YTMP_SUFFIX + "\\E$");

    /**
     * The loaded flag is kept apart from the value so that "no tags stored" (null) is cached and
     * not re-read on every call.
     */
    private static boolean sTagsIsLoaded = false;
    private static Map<String, String> sTags;

    private static boolean sUsernameIsLoaded = false;
    private static String sUsername;

    public static synchronized PackageInfo getPackageInfo(Context appContext) {
        if (!sPackageInfoIsLoaded) {
            sPackageInfo = PackageManagerCollector.getPackageInfo(appContext);
            sPackageInfoIsLoaded = true;
        }
        return sPackageInfo;
    }

    public static int getVersionCode(Context appContext) {
        PackageInfo packageInfo = getPackageInfo(appContext);
        // Returns -1 when no package info could be obtained.
        return (packageInfo != null) ? packageInfo.versionCode : -1;
    }

    /**
     * Get breadcrumbs associated with a report.
     */
    public static YCrashBreadcrumbs readBreadcrumbs(File reportDir) {
        // The breadcrumb file sits next to the report, at the report's path with ".ycmb" appended;
        // deleteMinidump builds the same path.
        File breadcrumbFile = new File(reportDir.getPath() + YCMB_SUFFIX);
        if (breadcrumbFile.exists()) {
            // A FileNotFoundException yields null without logging; any other runtime failure is
            // logged and also yields null, so callers only need a null check.
            try {
                return new YCrashBreadcrumbs(breadcrumbFile);
            } catch (FileNotFoundException e) {
                // ignore
            } catch (RuntimeException e) {
                Log.exception(e , "while loading %s", breadcrumbFile);
            }
        }
        return null;
    }

    /**
     * Get breadcrumbs associated with a report in string form.
     */
    public static String getBreadcrumbLog(File reportDir) {
        YCrashBreadcrumbs breadcrumbs = readBreadcrumbs(reportDir);
        return (breadcrumbs != null) ? breadcrumbs.toString() : null;
    }

    /**
     * Get the YCrashContext associated with a report.
     */
    public static YCrashContext readContext(File reportDir) {
        // Same naming rule as breadcrumbs, with ".yctx" appended to the report path.
        File contextFile = new File(reportDir.getPath() + YCTX_SUFFIX);
        if (contextFile.exists()) {
            try {
                return new YCrashContext(contextFile);
            } catch (FileNotFoundException e) {
                // ignore
            } catch (RuntimeException e) {
                Log.exception(e , "while loading %s", contextFile);
            }
        }
        return null;
    }

    /**
     * Get the ContextInfo associated with a report.
     */
    public static YCrashContext.ContextInfo getContextInfo(File reportDir) {
        YCrashContext context = readContext(reportDir);
        return (context != null) ? context.getContextInfo() : null;
    }

    /**
     * Get custom tags and values from SharedPreferences.
     */
    public static synchronized Map<String, String> getTags(Context appContext) {
        // Both getTags and saveTags hold the class lock, so a reload can't interleave with a save
        // that clears the flag.
        if (!sTagsIsLoaded) {
            sTags = getTagsFromPrefs(appContext);
            sTagsIsLoaded = true;
        }
        return sTags;
    }

    private static Map<String, String> getTagsFromPrefs(Context appContext)
    {
        SharedPreferences preferences =
            appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String jsonStr = preferences.getString(PREF_TAGS, null);
        if (jsonStr != null) {
            JSONObject jObject;
            try {
                jObject = new JSONObject(jsonStr);
            } catch (JSONException e) {
                // Malformed JSON is treated the same as no stored tags.
                return null;
            }

            // Keys and values are truncated to 20 and 200 characters as they are read, and reading
            // stops at 10 entries. Two keys that agree in their first 20 characters collapse into
            // one entry, and the later value wins.
            Map<String, String> tags = new HashMap<String, String>(MAX_TAG_KEY_VALUES);
            for (Iterator<String> iter = jObject.keys(); iter.hasNext();) {
                String key = iter.next();
                tags.put(
                        Util.trimString(key, MAX_TAG_KEY_LENGTH),
                        Util.trimString(jObject.optString(key), MAX_TAG_VALUE_LENGTH));
                if (tags.size() >= MAX_TAG_KEY_VALUES) {
                    break;
                }
            }
            return tags;
        }
        return null;
    }

    /**
     * Save tags to SharedPreferences.
     */
    public static synchronized void saveTags(Context appContext, Map<String, String> tags) {
        // Clearing the flag after the write makes the next getTags reread the preferences; apply()
        // updates SharedPreferences' in-memory copy at once, so the reread sees the new tags.
        saveTagsToPrefs(appContext, tags);

        // Reset cached tags so that when/if we need them, they are reloaded
        sTagsIsLoaded = false;
    }

    private static void saveTagsToPrefs(Context appContext, Map<String, String> tags)
    {
        JSONObject jObject = new JSONObject();
        if (tags != null) {
            for (Map.Entry<String, String> tag : tags.entrySet()) {
                String key = Util.trimString(tag.getKey(), MAX_TAG_KEY_LENGTH);
                String value = Util.trimString(tag.getValue(), MAX_TAG_VALUE_LENGTH);
                // Entries whose key or value is empty after trimming are skipped and don't count
                // toward the 10-entry limit.
                if (!Util.isEmpty(key) && !Util.isEmpty(value)) {
                    try {
                        jObject.put(key, value);
                    } catch (JSONException e) {
                        // put will throw if the key is null, but we check for that
                    }
                    if (jObject.length() >= MAX_TAG_KEY_VALUES) {
                        break;
                    }
                }
            }
        }

        SharedPreferences.Editor editor = appContext.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();

        // When no entry survives, the key is removed, so getTags then returns null rather than an
        // empty map.
        if (jObject.length() == 0) {
            editor.remove(PREF_TAGS);
        } else {
            editor.putString(PREF_TAGS, jObject.toString());
        }
        editor.apply();
    }

    /**
     * Get username from SharedPreferences.
     */
    public static synchronized String getUsername(Context appContext) {
        if (!sUsernameIsLoaded) {
            // Same lazy cache as tags: a null username is cached until saveUsername clears the
            // flag.
            sUsername = getUsernameFromPrefs(appContext);
            sUsernameIsLoaded = true;
        }
        return sUsername;
    }

    private static String getUsernameFromPrefs(Context appContext)
    {
        SharedPreferences preferences =
            appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preferences.getString(PREF_USERNAME, null);
    }

    /**
     * Save username to SharedPreferences.
     */
    public static synchronized void saveUsername(Context appContext, String username) {
        saveUsernameToPrefs(appContext, username);

        // Reset cached username so that when/if we need it, it is reloaded
        sUsernameIsLoaded = false;
    }

    private static void saveUsernameToPrefs(Context appContext, String username)
    {
        SharedPreferences.Editor editor = appContext.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();

        // An empty username removes the stored value; otherwise it is truncated to 100 characters.
        if (Util.isEmpty(username)) {
            editor.remove(PREF_USERNAME);
        } else {
            editor.putString(PREF_USERNAME, Util.trimString(username, MAX_USERNAME_LENGTH));
        }
        editor.apply();
    }

    /**
     * Returns number of milliseconds a caller should delay in order to ensure
     * a specified interval, measured from its preceding call, has elapsed.
     * Caller must invoke reportWillBeSent immediately after sending any report
     * in order for this method to return the correct result.
     */
    public static long sendDelayMillis(Context appContext, long minIntervalMillis) {
        SharedPreferences preferences =
            appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // With no recorded send the default is 0, so the elapsed time is huge and the delay is 0.
        // For example, with a 60000 ms interval and a send 20000 ms ago, it returns 40000.
        long lastReportTime = preferences.getLong(PREF_LAST_CRASH_SENT, 0);
        long elapsed = System.currentTimeMillis() - lastReportTime;
        return (elapsed < minIntervalMillis) ? minIntervalMillis - elapsed : 0;
    }

    @SuppressLint("CommitPrefEdits")
    public static void reportWillBeSent(Context appContext)
    {
        SharedPreferences.Editor editor = appContext.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putLong(PREF_LAST_CRASH_SENT, System.currentTimeMillis());
        // commit() writes synchronously, so the timestamp is on disk when this returns, unlike
        // apply(); the lint annotation silences the warning about that choice.
        editor.commit();
    }

    @SuppressLint("CommitPrefEdits")
    public static void incrementReportsSentTodayCount(Context appContext, boolean handledException) {
        String prefCount = handledException ? PREF_HX_SENT_COUNT : PREF_CRASH_SENT_COUNT;
        String prefEpoch = handledException ? PREF_HX_SENT_EPOCH : PREF_CRASH_SENT_EPOCH;
        SharedPreferences preferences = appContext.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        int count = 0;
        long lastReportEpoch = preferences.getLong(prefEpoch, 0);
        // Day number since the epoch in UTC (milliseconds divided by 86,400,000). If the stored
        // day differs, the old count is dropped and the new count becomes 1.
        long curEpoch = System.currentTimeMillis()/MILLIS_PER_DAY;
        if (lastReportEpoch == curEpoch) {
            count = preferences.getInt(prefCount, 0);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(prefCount, count + 1);
        editor.putLong(prefEpoch, curEpoch);
        editor.commit();
    }

    public static int getReportsSentTodayCount(Context appContext, boolean handledException) {
        String prefCount = handledException ? PREF_HX_SENT_COUNT : PREF_CRASH_SENT_COUNT;
        String prefEpoch = handledException ? PREF_HX_SENT_EPOCH : PREF_CRASH_SENT_EPOCH;
        SharedPreferences preferences = appContext.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        // A count stored on an earlier day reads as 0, so the limit resets at UTC midnight without
        // any write.
        long reportEpoch = preferences.getLong(prefEpoch, 0);
        long curEpoch = System.currentTimeMillis()/MILLIS_PER_DAY;
        int count = 0;
        if (reportEpoch == curEpoch) {
            count = preferences.getInt(prefCount, 0);
        }
        return count;
    }

    public static String reportFilename(boolean handledException) {
        // The current time in milliseconds becomes the name, e.g. "12345.ycrashreport" or
        // "12345-hx.ycrashreport" for a handled exception; YCRASHREPORT_PATTERN parses that number
        // back out.
        long fileTimestamp = new GregorianCalendar().getTimeInMillis();
        return fileTimestamp + (handledException ? HX_SUFFIX + YCRASHREPORT_SUFFIX :
            YCRASHREPORT_SUFFIX);
    }

    public static boolean isHandledException(String filename)
    {
        // Only the "-hx.ycrashreport" ending marks a handled exception; every other report name
        // counts as a crash.
        return filename.endsWith(HX_SUFFIX + YCRASHREPORT_SUFFIX);
    }

    public static void pruneReportFiles(File dir, int maxCrashReports, int maxHandledExceptionReports)
    {
        String[] filenames = Util.listDir(dir, YCRASHREPORT_SUFFIX);
        // Sorting by numeric timestamp puts the oldest reports first, which is what deleteFiles
        // relies on when it deletes from the front.
        Arrays.sort(filenames, numericStringComparator(YCRASHREPORT_PATTERN));
        List<String> filenamesCrashes = new ArrayList<String>(filenames.length);
        List<String> filenamesHandledExceptions = new ArrayList<String>(filenames.length);
        for (String filename : filenames) {
            if (isHandledException(filename)) {
                filenamesHandledExceptions.add(filename);
            } else {
                filenamesCrashes.add(filename);
            }
        }
        // Each kind is limited on its own, so handled exceptions can't push crash reports out.
        deleteFiles(dir, filenamesCrashes, maxCrashReports);
        deleteFiles(dir, filenamesHandledExceptions, maxHandledExceptionReports);
    }

    public static File createTempFile(File dir) {
        File tempFile = null;
        try {
            // File.createTempFile inserts a generated part between the prefix and ".ytmp"; on an
            // IOException the error is logged and null is returned.
            tempFile = File.createTempFile(sTempPrefix, YTMP_SUFFIX, dir);
        } catch (IOException e) {
            Log.exception(e , "in YCrashReportUtil.createReportTempFile");
        }
        return tempFile;
    }

    private static void deleteStaleFilesWithSuffix(File dir, String suffix)
    {
        String[] filenames = Util.listDir(dir, suffix);
        for (String filename : filenames) {
            // The first part returned by Util.splitExt is used as the owning file's name, e.g.
            // "123.dmp.ycmb" points to "123.dmp"; the sidecar is deleted only when that file no
            // longer exists.
            String name = Util.splitExt(filename)[0];
            File file = new File(dir, name);
            if (!file.exists()) {
                deleteFile(new File(dir, filename));
            }
        }
    }

    public static void deleteStaleFiles(File dir)
    {
        deleteStaleFilesWithSuffix(dir, YCMB_SUFFIX);
        deleteStaleFilesWithSuffix(dir, YCTX_SUFFIX);

        // Delete leftover temp files if they are more than an hour old
        long curTime = System.currentTimeMillis();
        String[] filenames = Util.listDir(dir, YTMP_PATTERN);
        for (String filename : filenames) {
            File file = new File(dir, filename);
            // Only temp files last modified more than an hour ago are deleted, so a file another
            // process is still writing is normally left alone.
            if ((curTime - file.lastModified()) > MILLIS_PER_HOUR) {
                deleteFile(file);
            }
        }
    }

    private static void deleteFiles(File dir, List<String> filenames, int maxFiles)
    {
        // At or under the limit, delNum is zero or negative and nothing is deleted. With 7 sorted
        // files and a limit of 5, indices 0 and 1, the two oldest, are removed.
        int delNum = filenames.size() - maxFiles;
        for (int i = 0; i < delNum; i++) {
            deleteFile(new File(dir, filenames.get(i)));
        }
    }

    public static void deleteFile(String filepath) {
        deleteFile(new File(filepath));
    }

    public static void deleteFile(File file) {
        Log.debug("Deleting %s", file);
        // A failed delete is only logged and never thrown, so pruning and cleanup go on with the
        // remaining files.
        if (!file.delete()) {
            // Deletion failed
            Log.warn("Deleting %s failed", file);
        }
    }

    // Deletes minidump file and associated files (breadcrumbs file, YCrashContext file)
    public static void deleteMinidump(File dumpFile) {
        // Deletes the dump and both sidecars, whose paths are the dump path with ".ycmb" and
        // ".yctx" appended; missing sidecars only produce a logged warning.
        deleteFile(dumpFile);
        deleteFile(dumpFile.getPath() + YCMB_SUFFIX);
        deleteFile(dumpFile.getPath() + YCTX_SUFFIX);
    }

    public static String[] listMinidumpNames(File dumpDir) {
        return Util.listDir(dumpDir, MINIDUMP_SUFFIX);
    }

    // Crash reports come first, followed by handled exception reports; each group is
    // sorted with numericStringComparator
    public static String[] listReportNames(File reportDir) {
        String[] filenames = Util.listDir(reportDir, YCRASHREPORT_SUFFIX);
        // Ascending numeric order, so within each group the oldest report comes first.
        Arrays.sort(filenames, numericStringComparator(YCRASHREPORT_PATTERN));
        List<String> filenamesCrashes = new ArrayList<String>(filenames.length);
        List<String> filenamesHandledExceptions = new ArrayList<String>(filenames.length);
        for (String filename : filenames) {
            if (isHandledException(filename)) {
                filenamesHandledExceptions.add(filename);
            } else {
                filenamesCrashes.add(filename);
            }
        }
        filenamesCrashes.addAll(filenamesHandledExceptions);
        // The two lists together hold exactly filenames.length names, so toArray fills and returns
        // the same array, now reordered with crashes first.
        return filenamesCrashes.toArray(filenames);
    }

    // If all input strings match pattern, strings are compared as integers; otherwise,
    // strings are compared with String.compareTo.  Pattern should have a group
    // containing first capture group as numeric string.
    private static Comparator<String> numericStringComparator(final Pattern pattern) {
        return new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                Matcher m1 = pattern.matcher(lhs);
                Matcher m2 = pattern.matcher(rhs);
                // Numeric comparison makes "9.ycrashreport" sort before "12.ycrashreport", whereas
                // plain string order would put "12" first.
                if (m1.matches() && m2.matches()) {
                    try {
                        // Digit strings too long for a long throw NumberFormatException and fall
                        // back to string comparison.
                        return Long.valueOf(m1.group(1)).compareTo(Long.valueOf(m2.group(1)));
                    } catch (NumberFormatException e) {
                        // Not a valid integer string, so drop through to String.compareTo
                    }
                }

                // If we get here, one or more of the inputs is malformed, so just compare the
                // strings
                return lhs.compareTo(rhs);
            }
        };
    };

}
