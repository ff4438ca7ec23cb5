/*
 * Gathers app, device and crash-time facts into one report record, mostly as strings, through a
 * fluent Builder. The two factory methods set the report format and apply the common first steps:
 * exceptionBuilder adds stack trace, disk and memory data for a Java throwable, and
 * minidumpBuilder dates the report from the dump file. Each Builder add step fills one field,
 * usually by calling a static getter that wraps one collector call. Those getters catch runtime
 * failures (and the checked exceptions the call can throw), log them and return null, so a failing
 * collector leaves its field null and the report is still built. Builder writes into a single
 * YCrashReportInfo, and build returns that same object, so add calls made after build still change
 * it.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import com.yahoo.mobile.client.crashmanager.collectors.ConfigurationCollector;
import com.yahoo.mobile.client.crashmanager.collectors.DeviceFeaturesCollector;
import com.yahoo.mobile.client.crashmanager.collectors.DisplayManagerCollector;
import com.yahoo.mobile.client.crashmanager.collectors.GooglePlayServicesCollector;
import com.yahoo.mobile.client.crashmanager.collectors.InstallationCollector;
import com.yahoo.mobile.client.crashmanager.collectors.LogCatCollector;
import com.yahoo.mobile.client.crashmanager.collectors.LogFileCollector;
import com.yahoo.mobile.client.crashmanager.collectors.PackageManagerCollector;
import com.yahoo.mobile.client.crashmanager.collectors.ProcFileCollector;
import com.yahoo.mobile.client.crashmanager.collectors.ReflectionCollector;
import com.yahoo.mobile.client.crashmanager.collectors.SettingsCollector;
import com.yahoo.mobile.client.crashmanager.collectors.StackTraceCollector;
import com.yahoo.mobile.client.crashmanager.collectors.ThreadCollector;
import com.yahoo.mobile.client.crashmanager.collectors.UsageCollector;
import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.File;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One report. Only reportFormat and reportId are fixed at construction; every other field is
 * public, mutable and null until some Builder step sets it.
 */
class YCrashReportInfo {
    /**
     * Format tags that say which kind of raw payload the report carries: exceptionBuilder passes
     * the Java stack trace tag and minidumpBuilder the minidump tag.
     */
    private static final String RAW_FORMAT_JAVA_STACKTRACE = "java_stacktrace_v2";
    private static final String RAW_FORMAT_MINIDUMP = "minidump";

    public final String reportFormat;
    /**
     * A fresh random UUID string made in the constructor, so every instance, and thus every built
     * report, has its own id.
     */
    public final String reportId;

    /**
     * Numbers are kept as decimal strings and dates as ISO-8601 strings produced by Util, so most
     * fields are strings regardless of what they measure.
     */
    public String appProcessId;
    public String appStartDate;
    public String applicationLog;
    public String breadcrumbLog;
    public String buildConfigDetails;
    public String configurationDetails;
    public String diskFreeBytes;
    public String diskTotalBytes;
    public String displayDetails;
    public String dropBoxDetails;
    public String environmentDetails;
    /**
     * The only field that is not a String; it keeps the JSONArray returned by the package
     * collector.
     */
    public JSONArray extraPackageInfo;
    public String googlePlayServicesAvailability;
    public String installationId;
    public String logCat;
    public String memoryTotalBytes;
    public String memoryUsedBytes;
    public String osBuildBrand;
    public String osBuildDetails;
    public String osBuildModel;
    public String osBuildProduct;
    public String osBuildVersion;
    public String packageName;
    public String processStatusDetails;
    public String reportDate;
    /**
     * Holds either "true" or null; addReportIsSilent never stores "false".
     */
    public String reportIsSilent;
    public String stackTraceDigest;
    public String stackTraceJson;
    public String systemFeatureDetails;
    public String systemSettingDetails;
    public String threadDetails;
    public String versionCode;
    public String versionName;

    /**
     * Private, so instances come only from Builder, which reaches it through the factory methods.
     */
    private YCrashReportInfo(final String reportFormat) {
        this.reportFormat = reportFormat;

        reportId = Util.getRandomUuidString();
    }

    /**
     * Sets up a Java exception report: basic info, current time as report date, stack trace JSON
     * and digest from the same throwable, then disk and memory stats. Version, context info, logs
     * and thread details are left for the caller to add before build.
     */
    public static Builder exceptionBuilder(final Context context, final Throwable throwable) {
        return new Builder(context, RAW_FORMAT_JAVA_STACKTRACE)
                .addBasicInfo()
                .addReportDate()
                .addStackTraceJson(throwable)
                .addStackTraceDigest(throwable)
                .addDiskStats()
                .addMemoryStats();
    }

    /**
     * Sets up a native crash report with only basic info and a report date. The date comes from
     * the dump file's modification time; java.io.File.lastModified returns 0 when the file is
     * missing, which yields the epoch date.
     */
    public static Builder minidumpBuilder(final Context context, final File minidumpFile) {
        return new Builder(context, RAW_FORMAT_MINIDUMP)
                .addBasicInfo()
                .addReportDate(minidumpFile.lastModified());
    }

    /**
     * Each add method writes to mInfo and returns this, so calls chain; calling the same step
     * twice keeps the later value.
     */
    static final class Builder {
        /**
         * Kept for the steps that need package, settings or display access; steps that read only
         * static or process data ignore it.
         */
        private final Context mContext;
        private final YCrashReportInfo mInfo;

        private Builder(final Context context, final String reportFormat) {
            mContext = context;
            mInfo = new YCrashReportInfo(reportFormat);
        }

        /**
         * Stores the pid as decimal text, e.g. 1234 becomes "1234".
         */
        public Builder addAppProcessId(final int appProcessId) {
            mInfo.appProcessId = Integer.toString(appProcessId);

            return this;
        }

        /**
         * Converts epoch milliseconds to an ISO-8601 string with Util.
         */
        public Builder addAppStartDate(final long appStartDate) {
            mInfo.appStartDate = Util.toIso8601String(appStartDate);

            return this;
        }

        /**
         * Free and total space come from two separate calls, so one can be null while the other is
         * set.
         */
        public Builder addDiskStats() {
            mInfo.diskFreeBytes = getDiskFreeBytes();
            mInfo.diskTotalBytes = getDiskTotalBytes();

            return this;
        }

        public Builder addExtraPackageInfo() {
            mInfo.extraPackageInfo = getExtraPackageInfo(mContext);

            return this;
        }

        public Builder addGooglePlayServicesAvailability() {
            mInfo.googlePlayServicesAvailability = getGooglePlayServicesAvailability(mContext);

            return this;
        }

        public Builder addInstallationId() {
            mInfo.installationId = getInstallationId(mContext);

            return this;
        }

        /**
         * Like addDiskStats, total and used memory are fetched separately and fail independently.
         */
        public Builder addMemoryStats() {
            mInfo.memoryTotalBytes = getMemoryTotalBytes();
            mInfo.memoryUsedBytes = getMemoryUsedBytes();

            return this;
        }

        /**
         * Reads the platform's static Build fields directly, with no try/catch, unlike the
         * collector-backed steps.
         */
        public Builder addOsBuild() {
            mInfo.osBuildBrand = Build.BRAND;
            mInfo.osBuildModel = Build.MODEL;
            mInfo.osBuildProduct = Build.PRODUCT;
            mInfo.osBuildVersion = Build.VERSION.RELEASE;

            return this;
        }

        public Builder addPackageName() {
            mInfo.packageName = mContext.getPackageName();

            return this;
        }

        /**
         * Stamps the current time; the long overload takes a given epoch-millisecond value
         * instead.
         */
        public Builder addReportDate() {
            mInfo.reportDate = Util.toIso8601String(new Date());

            return this;
        }

        public Builder addReportDate(final long reportDate) {
            mInfo.reportDate = Util.toIso8601String(reportDate);

            return this;
        }

        /**
         * Passing false stores null, which leaves the field as if this step had never been called.
         */
        public Builder addReportIsSilent(final boolean reportIsSilent) {
            mInfo.reportIsSilent = reportIsSilent ? "true" : null;

            return this;
        }

        public Builder addStackTraceDigest(final Throwable throwable) {
            mInfo.stackTraceDigest = getStackTraceDigest(throwable);

            return this;
        }

        /**
         * A null PackageInfo leaves both version fields unchanged; versionCode is turned from int
         * into decimal text.
         */
        public Builder addVersion(final PackageInfo packageInfo) {
            if (packageInfo != null) {
                mInfo.versionCode = Integer.toString(packageInfo.versionCode);
                mInfo.versionName = packageInfo.versionName;
            }

            return this;
        }

        /**
         * The tag is passed through to the log file collector; a null tag comes from the
         * no-argument overload.
         */
        public Builder addApplicationLog(final String tag) {
            mInfo.applicationLog = getLogFile(mContext, tag);

            return this;
        }

        public Builder addApplicationLog() {
            return addApplicationLog(null);
        }

        /**
         * Stored as given, with no collector call and no exception handling.
         */
        public Builder addBreadcrumbLog(final String breadcrumbLog) {
            mInfo.breadcrumbLog = breadcrumbLog;

            return this;
        }

        public Builder addBuildConfigDetails() {
            mInfo.buildConfigDetails = getBuildConfigDetails(mContext);

            return this;
        }

        public Builder addConfigurationDetails() {
            mInfo.configurationDetails = getConfigurationDetails(mContext);

            return this;
        }

        public Builder addDisplayDetails() {
            mInfo.displayDetails = getDisplayDetails(mContext);

            return this;
        }

        public Builder addEnvironmentDetails() {
            mInfo.environmentDetails = getEnvironmentDetails();

            return this;
        }

        /**
         * The pid is passed unchanged to the logcat collector.
         */
        public Builder addLogCat(final int appPid) {
            mInfo.logCat = getLogCat(appPid);

            return this;
        }

        public Builder addOsBuildDetails() {
            mInfo.osBuildDetails = getOsBuildDetails();

            return this;
        }

        public Builder addProcessStatusDetails() {
            mInfo.processStatusDetails = getProcessStatusDetails();

            return this;
        }

        public Builder addStackTraceJson(final Throwable throwable) {
            mInfo.stackTraceJson = getStackTraceJson(throwable);

            return this;
        }

        public Builder addSystemFeatureDetails() {
            mInfo.systemFeatureDetails = getSystemFeatureDetails(mContext);

            return this;
        }

        public Builder addSystemSettingDetails() {
            mInfo.systemSettingDetails = getSystemSettingDetails(mContext);

            return this;
        }

        public Builder addThreadDetails(final Thread thread) {
            mInfo.threadDetails = getThreadDetails(thread);

            return this;
        }

        /**
         * The three steps both factory methods run first: installation id, OS build fields and
         * package name.
         */
        public Builder addBasicInfo() {
            return addInstallationId()
                    .addOsBuild()
                    .addPackageName();
        }

        public Builder addContextInfo(final YCrashContext.ContextInfo contextInfo) {
            // Reads two fields of contextInfo outside any try block, so a null contextInfo throws
            // here.
            return addAppStartDate(contextInfo.appStartTime)
                    .addAppProcessId(contextInfo.appProcessId);
        }

        /**
         * Each flag gates one detail step on its own; a false flag leaves that field null. The
         * config itself must be non-null, since its fields are read directly.
         */
        public Builder addOptionalDetails(final YCrashManagerConfig.FrozenConfig config) {
            if (config.includeDisplayDetails) {
                addDisplayDetails();
            }

            if (config.includeEnvironmentDetails) {
                addEnvironmentDetails();
            }

            if (config.includeProcessStatusDetails) {
                addProcessStatusDetails();
            }

            if (config.includeSystemFeatureDetails) {
                addSystemFeatureDetails();
            }

            if (config.includeSystemSettingDetails) {
                addSystemSettingDetails();
            }

            return this;
        }

        /**
         * Returns the same object the Builder has been filling, not a copy.
         */
        public YCrashReportInfo build() {
            return mInfo;
        }
    }

    /**
     * Builds the class name from the package name, e.g. package "com.example.app" gives
     * "com.example.app.BuildConfig". If no class has that name, ClassNotFoundException is logged
     * and null is returned.
     */
    public static String getBuildConfigDetails(final Context context) {
        String s = null;

        try {
            // Constants of the app's generated BuildConfig class
            final Class<?> buildConfig = Class.forName(context.getPackageName() + ".BuildConfig");
            s = ReflectionCollector.collectConstants(buildConfig);
        } catch (final ClassNotFoundException e) {
            Log.exception(e, "in YCrashReportInfo.getBuildConfigDetails");
        } catch (final RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getBuildConfigDetails");
        }

        return s;
    }

    public static String getConfigurationDetails(final Context context) {
        String s = null;

        try {
            s = ConfigurationCollector.collectConfiguration(context);
        } catch (final RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getConfigurationDetails");
        }

        return s;
    }

    /**
     * The byte count is turned into decimal text, e.g. 1048576 becomes "1048576"; if the collector
     * throws, the result is null.
     */
    public static String getDiskFreeBytes() {
        String s = null;

        try {
            s = Long.toString(UsageCollector.getDiskFreeBytes());
        } catch (final RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getDiskFreeBytes");
        }

        return s;
    }

    public static String getDiskTotalBytes() {
        String s = null;

        try {
            s = Long.toString(UsageCollector.getDiskTotalBytes());
        } catch (final RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getDiskTotalBytes");
        }

        return s;
    }

    public static String getDisplayDetails(final Context context) {
        String s = null;

        try {
            s = DisplayManagerCollector.collectDisplays(context);
        } catch (final RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getDisplayDetails");
        }

        return s;
    }

    /**
     * Collects the values of the static getters on android.os.Environment by reflection.
     */
    public static String getEnvironmentDetails() {
        String s = null;

        try {
            s = ReflectionCollector.collectStaticGetters(Environment.class);
        } catch (final RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getEnvironmentDetails");
        }

        return s;
    }

    /**
     * JSONException is checked, so it needs its own catch beside the runtime one; both paths log
     * and return null.
     */
    public static JSONArray getExtraPackageInfo(final Context context) {
        JSONArray a = null;

        try {
            a = PackageManagerCollector.getExtraPackageJson(context);
        } catch (final JSONException e) {
            Log.exception(e, "in YCrashReportInfo.getExtraPackageInfo");
        } catch (final RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getExtraPackageInfo");
        }

        return a;
    }

    public static String getGooglePlayServicesAvailability(final Context context) {
        String s = null;

        try {
            s = GooglePlayServicesCollector.collectAvailability(context);
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getGooglePlayServicesAvailability");
        }

        return s;
    }

    /**
     * Returns whatever id the installation collector reports for this context, or null if it
     * throws.
     */
    public static String getInstallationId(final Context context) {
        String s = null;

        try {
            s = InstallationCollector.installationId(context);
        } catch (final RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getInstallationId");
        }

        return s;
    }

    public static String getLogCat(final int appPid) {
        String s = null;

        try {
            s = LogCatCollector.collectLogCatForPid(appPid);
        } catch (final RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getLogCat");
        }

        return s;
    }

    /**
     * Passes the tag and a fixed 100 to the log file collector.
     */
    public static String getLogFile(final Context context, final String tag) {
        String s = null;

        try {
            s = LogFileCollector.collectLogFile(context, tag, 100);
        } catch (final RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getLogFile");
        }

        return s;
    }

    public static String getMemoryTotalBytes() {
        String s = null;

        try {
            s = Long.toString(UsageCollector.getMemoryTotalBytes());
        } catch (final RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getMemoryTotalBytes");
        }

        return s;
    }

    public static String getMemoryUsedBytes() {
        String s = null;

        try {
            s = Long.toString(UsageCollector.getMemoryUsedBytes());
        } catch (final RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getMemoryUsedBytes");
        }

        return s;
    }

    /**
     * Joins constants of Build with those of Build.VERSION, the latter collected under the
     * "VERSION" label. If either call throws, the whole result is null rather than a partial
     * string.
     */
    public static String getOsBuildDetails() {
        String s = null;

        try {
            s = ReflectionCollector.collectConstants(Build.class)
                    + ReflectionCollector.collectConstants(Build.VERSION.class, "VERSION");
        } catch (final RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getOsBuildDetails");
        }

        return s;
    }

    /**
     * Takes the process status text from the proc file collector.
     */
    public static String getProcessStatusDetails() {
        String s = null;

        try {
            s = ProcFileCollector.collectStatus();
        } catch (final RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getProcessStatusDetails");
        }

        return s;
    }

    /**
     * Computed from the same throwable as the stack trace JSON in exceptionBuilder, but in a
     * separate call, so one can fail while the other succeeds.
     */
    public static String getStackTraceDigest(final Throwable throwable) {
        String s = null;

        try {
            s = StackTraceCollector.collectStackTraceDigest(throwable);
        } catch (final RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getStackTraceDigest");
        }

        return s;
    }

    /**
     * The collector returns a JSON value that is turned into text here; a failure in collecting or
     * in toString leaves the result null.
     */
    public static String getStackTraceJson(final Throwable throwable) {
        String s = null;

        try {
            s = StackTraceCollector.collectStackTraceJson(throwable).toString();
        } catch (final JSONException e) {
            Log.exception(e, "in YCrashReportInfo.getStackTraceJson");
        } catch (final RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getStackTraceJson");
        }

        return s;
    }

    public static String getSystemFeatureDetails(final Context context) {
        String s = null;

        try {
            s = DeviceFeaturesCollector.getFeatures(context);
        } catch (final RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getSystemFeatureDetails");
        }

        return s;
    }

    /**
     * Joins three labeled sections, "System:", "Secure:" and "Global:", each label and body split
     * by newlines. The secure and global collectors get null as their second argument. Any one
     * collector throwing discards all three sections and returns null.
     */
    public static String getSystemSettingDetails(final Context context) {
        String s = null;

        try {
            s = "System:" + '\n'
                    + SettingsCollector.collectSystemSettings(context) + '\n'
                    + "Secure:" + '\n'
                    + SettingsCollector.collectSecureSettings(context, null) + '\n'
                    + "Global:" + '\n'
                    + SettingsCollector.collectGlobalSettings(context, null);
        } catch (final RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getSystemSettingDetails");
        }

        return s;
    }

    /**
     * Describes the given thread through the thread collector, or returns null if it throws.
     */
    public static String getThreadDetails(final Thread thread) {
        String s = null;

        try {
            s = ThreadCollector.collect(thread);
        } catch (final RuntimeException e) {
            Log.exception(e, "in YCrashReportInfo.getThreadDetails");
        }

        return s;
    }
}
