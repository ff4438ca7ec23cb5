/*
 * Turns a crash into a multipart form ready for upload, for three cases: an uncaught exception
 * with full device and process detail, a silent exception with fewer details, and a native
 * minidump file read back from disk. Each public entry point fills a YCrashReportInfo through its
 * builder chain and passes the result to buildForm. buildForm gzips a raw part (JSON details or
 * the minidump file) and a log part (breadcrumbs, application log, logcat). It then writes a JSON
 * meta part holding their SHA-1 checksums, followed by a SHA-1 HMAC of that meta. Package info is
 * read once at construction and reused by every report, and each public method can return null
 * when a report is skipped or building it throws.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.yahoo.mobile.client.crashmanager.utils.BuildIdLoader;
import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.MultiPartForm;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** Internal class */
class YCrashReportBuilder
{
    private final Application mApp;
    private final YCrashManagerConfig.FrozenConfig mConfig;
    private final YCrashBreadcrumbs mBreadcrumbs;
    private final YCrashContext mContext;
    /**
     * Read once in the constructor and may be null; minidumpReport then compares against -1.
     */
    private final PackageInfo mPackageInfo;

    YCrashReportBuilder(
        Application app,
        YCrashManagerConfig.FrozenConfig config,
        YCrashBreadcrumbs breadcrumbs,
        YCrashContext context)
    {
        this.mApp = app;
        this.mConfig = config;
        this.mBreadcrumbs = breadcrumbs;
        this.mContext = context;
        this.mPackageInfo = YCrashReportUtil.getPackageInfo(mApp);
    }

    /**
     * Context is fetched once and used twice: added to the report here and passed to buildForm for
     * the meta part. Logcat is taken for the process id recorded in that context, and the optional
     * details depend on mConfig.
     */
    public MultiPartForm uncaughtExceptionReport(Thread thread, Throwable throwable)
    {
        YCrashContext.ContextInfo contextInfo = mContext.getContextInfo();
        String breadcrumbLog = mBreadcrumbs.toString();

        YCrashReportInfo report = YCrashReportInfo
            .exceptionBuilder(mApp, throwable)
            .addBreadcrumbLog(breadcrumbLog)
            .addContextInfo(contextInfo)
            .addVersion(mPackageInfo)
            .addExtraPackageInfo()
            .addThreadDetails(thread)
            .addApplicationLog()
            .addLogCat(contextInfo.appProcessId)
            .addBuildConfigDetails()
            .addConfigurationDetails()
            .addGooglePlayServicesAvailability()
            .addOsBuildDetails()
            .addOptionalDetails(mConfig)
            .build();

        return buildForm(report, contextInfo, null);
    }

    /**
     * Adds only the silent flag, breadcrumbs, context and version on top of what exceptionBuilder
     * gathers, so the meta and log parts carry fewer fields than an uncaught report.
     */
    public MultiPartForm silentExceptionReport(Throwable throwable)
    {
        YCrashContext.ContextInfo contextInfo = mContext.getContextInfo();
        String breadcrumbLog = mBreadcrumbs.toString();

        YCrashReportInfo report = YCrashReportInfo
            .exceptionBuilder(mApp, throwable)
            .addReportIsSilent(true)
            .addBreadcrumbLog(breadcrumbLog)
            .addContextInfo(contextInfo)
            .addVersion(mPackageInfo)
            .build();

        return buildForm(report, contextInfo, null);
    }

    public MultiPartForm minidumpReport(File file)
    {
        MultiPartForm form = null;
        // Context and breadcrumbs are read from data stored with the dump file, not from mContext,
        // so they describe the process that wrote the dump.
        final YCrashContext.ContextInfo contextInfo = YCrashReportUtil.getContextInfo(file);

        if (contextInfo == null) {
            Log.info("Not queuing minidump (missing context): %s", file);
        } else {
            // A dump is only sent if its recorded versionCode matches the installed one. For
            // example, a dump saved at versionCode 41 is dropped once 42 is installed. With no
            // package info, -1 only matches a context that also recorded -1.
            int versionCode = (mPackageInfo == null) ? -1 : mPackageInfo.versionCode;
            if (contextInfo.appVersionCode != versionCode) {
                Log.info("Not queuing minidump (mismatched versionCode): %s", file);
            } else {
                String breadcrumbLog = YCrashReportUtil.getBreadcrumbLog(file);

                YCrashReportInfo report = YCrashReportInfo
                    .minidumpBuilder(mApp, file)
                    .addBreadcrumbLog(breadcrumbLog)
                    .addContextInfo(contextInfo)
                    .addVersion(mPackageInfo)
                    .addExtraPackageInfo()
                    .addLogCat(contextInfo.appProcessId)
                    .build();

                // Passing the file makes _buildForm gzip the dump itself as the raw part instead
                // of building raw JSON.
                form = buildForm(report, contextInfo, file);
            }
        }
        return form;
    }

    /**
     * Any RuntimeException thrown while building is logged and turned into a null result, so a bad
     * report yields no form rather than an exception in the crash path.
     */
    private MultiPartForm buildForm(YCrashReportInfo report, YCrashContext.ContextInfo contextInfo, File minidumpFile)
    {
        MultiPartForm form = null;
        try {
            form = _buildForm(report, contextInfo, minidumpFile);
        } catch (RuntimeException e) {
            Log.exception(e, "in YCrashReportBuilder._buildForm");
        }
        return form;
    }

    private MultiPartForm _buildForm(YCrashReportInfo report, YCrashContext.ContextInfo contextInfo, File minidumpFile)
    {
        MultiPartForm form = null;

        byte[] rawPart;
        // For exceptions the raw part is the details JSON; for minidumps it is the compressed dump
        // file, and no raw JSON is built.
        if (minidumpFile == null) {
            String raw = buildRaw(report);
            rawPart = gzip(raw);
        } else {
            rawPart = gzip(minidumpFile);
        }

        // A null raw part means nothing worth sending, for example when buildRaw produced an empty
        // string, so no form is made.
        if (rawPart == null) {
            Log.info("Not queuing report (null raw part): %s", minidumpFile);
        } else {
            String log = buildLog(report);
            // Null when breadcrumbs, application log and logcat are all null or blank, because
            // TextHelper then writes nothing. In that case log_checksum is also left out of meta.
            byte[] logPart = gzip(log);

            String meta = buildMeta(report, contextInfo, rawPart, logPart);
            byte[] metaPart = Util.toUtf8(meta);
            // The HMAC covers the exact meta bytes placed in the form, so meta must not be changed
            // after this point.
            byte[] metaHmacPart = hmac(metaPart);

            // Pre-size the form: each part adds its data plus a fixed header overhead
            int nbytes = 0;
            nbytes += 151 + metaHmacPart.length;
            if (metaPart != null) {
                nbytes += 152 + metaPart.length;
            }
            if (rawPart != null) {
                nbytes += 178 + rawPart.length;
            }
            if (logPart != null) {
                nbytes += 178 + logPart.length;
            }

            form = new MultiPartForm(nbytes);
            // Parts go in a fixed order, meta_hmac first, and appendEpilogue closes the form after
            // the last part.
            form.appendPart("meta_hmac", metaHmacPart, CONTENT_TYPE_TEXT_PLAIN);
            form.appendPart("meta", metaPart, CONTENT_TYPE_APPLICATION_JSON);
            form.appendPart("raw", rawPart, CONTENT_TYPE_APPLICATION_OCTET_STREAM, "raw.gz");
            form.appendPart("log", logPart, CONTENT_TYPE_APPLICATION_OCTET_STREAM, "log.gz");
            form.appendEpilogue();
        }

        return form;
    }

    private String buildMeta(
        YCrashReportInfo report,
        YCrashContext.ContextInfo contextInfo,
        byte[] rawPart,
        byte[] logPart)
    {
        // The build id is sent under the proguard_mapping_id key.
        final String buildId = BuildIdLoader.getBuildId(mApp);
        final Map<String, String> tags = YCrashReportUtil.getTags(mApp);
        final String username = YCrashReportUtil.getUsername(mApp);

        JsonHelper json = new JsonHelper(34);
        json.put("metadata_version", METADATA_VERSION);
        json.put("sdk_version", "2.2.2");
        json.put("raw_format", report.reportFormat);
        // Checksums are taken over the compressed bytes exactly as sent. A null part gives a null
        // digest, and JsonHelper then drops the key.
        json.put("raw_checksum", sha1hexdigest(rawPart));
        json.put("log_checksum", sha1hexdigest(logPart));
        json.put("app_installer_name", contextInfo.appInstallerName);
        json.put("app_mem_total", report.memoryTotalBytes);
        json.put("app_mem_used", report.memoryUsedBytes);
        json.put("app_package_name", report.packageName);
        json.put("app_process_id", report.appProcessId);
        json.put("app_start_date", report.appStartDate);
        json.put("app_state", contextInfo.appState);
        json.put("app_version_code", report.versionCode);
        json.put("app_version_name", report.versionName);
        json.put("dev_carrier", contextInfo.devCarrierName);
        json.put("dev_disk_free", report.diskFreeBytes);
        json.put("dev_disk_total", report.diskTotalBytes);
        json.put("dev_google_play_status", report.googlePlayServicesAvailability);
        json.put("dev_locale", contextInfo.devLocaleName);
        json.put("dev_orientation", contextInfo.devOrientation);
        json.put("dev_package_info", report.extraPackageInfo);
        json.put("hw_brand", report.osBuildBrand);
        json.put("hw_model", report.osBuildModel);
        json.put("hw_product", report.osBuildProduct);
        json.put("install_id", report.installationId);
        json.put("is_silent", report.reportIsSilent);
        json.put("net_state", contextInfo.netState);
        json.put("net_type", contextInfo.netType);
        json.put("os_version", report.osBuildVersion);
        json.put("proguard_mapping_id", buildId);
        json.put("report_date", report.reportDate);
        json.put("report_id", report.reportId);
        json.put("stack_digest", report.stackTraceDigest);
        // Tags are nested as a JSON object and left out when there are none.
        json.put("tags", tags);
        json.put("username", username);

        return json.toJsonString();
    }

    /**
     * Each section whose value is null or empty is omitted by JsonHelper, so the raw JSON holds
     * only the sections the report builder filled.
     */
    private static String buildRaw(YCrashReportInfo report)
    {
        JsonHelper json = new JsonHelper(11);
        json.put("raw_version", RAW_VERSION);
        json.put("stacktrace", report.stackTraceJson);
        json.put("android_build_details", report.osBuildDetails);
        json.put("application_build_details", report.buildConfigDetails);
        json.put("crash_details", report.configurationDetails);
        json.put("display_details", report.displayDetails);
        json.put("environment_details", report.environmentDetails);
        json.put("process_status_details", report.processStatusDetails);
        json.put("system_feature_details", report.systemFeatureDetails);
        json.put("system_setting_details", report.systemSettingDetails);
        json.put("thread_details", report.threadDetails);

        return json.toJsonString();
    }

    private static String buildLog(YCrashReportInfo report)
    {
        // 16 KB is only the starting capacity; the builder grows if logcat and logs are longer.
        TextHelper text = new TextHelper(16 * 1024);
        text.append("Breadcrumbs", report.breadcrumbLog);
        text.append("Application Log", report.applicationLog);
        text.append("Logcat", report.logCat);

        return text.toString();
    }

    /**
     * Returns null for a null part, which keeps the matching checksum out of meta.
     */
    private static String sha1hexdigest(byte[] bytes)
    {
        String sha1 = null;
        if (bytes != null) {
            byte[] digest = Util.getSha1Digest(bytes);
            sha1 = Util.toHexString(digest);
        }
        return sha1;
    }

    private static byte[] hmac(byte[] bytes)
    {
        // The digest is hex-encoded and then UTF-8 encoded, so the meta_hmac part is sent as plain
        // text.
        byte[] digest = Util.getSha1Hmac(HMAC_SALT, bytes);
        String hmac = Util.toHexString(digest);
        return Util.toUtf8(hmac);
    }

    private static byte[] gzip(String string)
    {
        byte[] bytes = null;
        // An empty string yields null instead of a gzip of nothing; callers treat null as an
        // absent part.
        if (!string.isEmpty()) {
            bytes = Util.gzipDeflate(string);
        }
        return bytes;
    }

    private static byte[] gzip(File file)
    {
        return Util.gzipDeflate(file);
    }

    private static final String RAW_VERSION = "1.0";
    private static final String METADATA_VERSION = "1.0";
    private static final String CONTENT_TYPE_TEXT_PLAIN = "text/plain";
    private static final String CONTENT_TYPE_APPLICATION_JSON = "application/json";
    private static final String CONTENT_TYPE_APPLICATION_OCTET_STREAM = "application/octet-stream";
    private static final byte[] HMAC_SALT = Util.toUtf8("YOUR_HMAC_SALT_HERE");

    /**
     * Collects top-level JSON fields and skips null or empty values, so missing data never appears
     * as null or empty fields in the output.
     */
    private static final class JsonHelper
    {
        private final Map<String, Object> mMap;

        public JsonHelper(int mapCapacity)
        {
            mMap = new HashMap<>(mapCapacity);
        }

        public void put(String key, String value)
        {
            if (!Util.isEmpty(value)) {
                mMap.put(key, value);
            }
        }

        public void put(String key, Map<String, String> map)
        {
            // A string map becomes a nested JSONObject; null or empty maps are skipped.
            if (map != null && map.size() > 0) {
                JSONObject json = new JSONObject(map);
                mMap.put(key, json);
            }
        }

        public void put(String key, JSONArray json)
        {
            // Null or zero-length arrays are skipped, matching how empty strings are handled.
            if (json != null && json.length() > 0) {
                mMap.put(key, json);
            }
        }

        public String toJsonString()
        {
            return Util.toJsonString(mMap);
        }
    }

    private static final class TextHelper
    {
        private final StringBuilder mBuilder;

        public TextHelper(int capacity)
        {
            mBuilder = new StringBuilder(capacity);
        }

        /**
         * Adds a titled section with the label underlined by one '=' per character. For example,
         * text " abc " under "Logcat" adds "Logcat\n======\nabc\n", preceded by a blank line if
         * earlier sections exist. Text that is null or blank after trimming adds nothing, not even
         * the heading.
         */
        public void append(String label, String text)
        {
            if (text != null) {
                String wasTrimmed = text.trim();
                if (!Util.isEmpty(wasTrimmed)) {
                    if (mBuilder.length() > 0) {
                        mBuilder.append("\n\n");
                    }
                    mBuilder.append(label).append("\n");
                    for (int i = 0; i < label.length(); i++) {
                        mBuilder.append("=");
                    }
                    mBuilder.append("\n")
                            .append(wasTrimmed).append("\n");
                }
            }
        }

        @Override
        public String toString()
        {
            return mBuilder.toString();
        }
    }
}
