/*
 * Mutable options object with chained setters. Native reporting and every include-details flag
 * default to true, and both base URLs default to the built-in constants. freeze copies the current
 * values, the app id and the report directory into an immutable FrozenConfig. FrozenConfig builds
 * the crash and exception endpoint URLs by resolving a fixed API path plus the app id against each
 * base URL. The deprecated event-name methods store nothing and return this or null.
 */
package com.yahoo.mobile.client.share.crashmanager;

import com.yahoo.mobile.client.crashmanager.utils.Log;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class YCrashManagerConfig {
    /**
     * Public default base URLs; the URL setters fall back to these when given null.
     */
    public static final String CRASHES_API_BASE_URL = "https://crashes.example/";
    /**
     * The path is relative with no leading slash, so it resolves beneath the base URL's path
     * instead of replacing it.
     */
    private static final String CRASHES_API_PATH = "api/v1/crash/";

    public static final String EXCEPTIONS_API_BASE_URL = "https://exceptions.example/";
    private static final String EXCEPTIONS_API_PATH = "api/v1/hx/";

    private boolean mNativeReportingEnabled = true;
    private boolean mIncludeDisplayDetails = true;
    private boolean mIncludeEnvironmentDetails = true;
    private boolean mIncludeProcessStatusDetails = true;
    private boolean mIncludeSystemFeatureDetails = true;
    private boolean mIncludeSystemSettingDetails = true;

    private String mCrashesBaseURL = CRASHES_API_BASE_URL;
    private String mExceptionsBaseURL = EXCEPTIONS_API_BASE_URL;

    /**
     * Each call returns a new snapshot, so setter calls made later do not affect a FrozenConfig
     * already handed out.
     */
    public FrozenConfig freeze(String appId, File reportDir) {
        return new FrozenConfig(this, appId, reportDir);
    }

    /**
     * Equivalent to new YCrashManagerConfig(), with every default applied.
     */
    public static YCrashManagerConfig defaultConfig() {
        return new YCrashManagerConfig();
    }

    public YCrashManagerConfig setNativeReportingEnabled(boolean enabled) {
        mNativeReportingEnabled = enabled;
        return this;
    }

    public boolean nativeReportingEnabled() {
        return mNativeReportingEnabled;
    }

    public YCrashManagerConfig setIncludeDisplayDetails(boolean enabled) {
        mIncludeDisplayDetails = enabled;
        return this;
    }

    public boolean includeDisplayDetails() {
        return mIncludeDisplayDetails;
    }

    public YCrashManagerConfig setIncludeEnvironmentDetails(boolean enabled) {
        mIncludeEnvironmentDetails = enabled;
        return this;
    }

    public boolean includeEnvironmentDetails() {
        return mIncludeEnvironmentDetails;
    }

    public YCrashManagerConfig setIncludeProcessStatusDetails(boolean enabled) {
        mIncludeProcessStatusDetails = enabled;
        return this;
    }

    public boolean includeProcessStatusDetails() {
        return mIncludeProcessStatusDetails;
    }

    public YCrashManagerConfig setIncludeSystemFeatureDetails(boolean enabled) {
        mIncludeSystemFeatureDetails = enabled;
        return this;
    }

    public boolean includeSystemFeatureDetails() {
        return mIncludeSystemFeatureDetails;
    }

    public YCrashManagerConfig setIncludeSystemSettingDetails(boolean enabled) {
        mIncludeSystemSettingDetails = enabled;
        return this;
    }

    public boolean includeSystemSettingDetails() {
        return mIncludeSystemSettingDetails;
    }

    /**
     * A trailing slash is appended because relative resolution replaces the last path segment. A
     * base path /svc resolves to /api/v1/crash/<appId>, while /svc/ resolves to
     * /svc/api/v1/crash/<appId>. An empty string becomes "/", which has no protocol, so makeURL
     * later logs a MalformedURLException and returns null.
     */
    public YCrashManagerConfig setCrashesBaseURL(String url) {
        if (url == null) {
            mCrashesBaseURL = CRASHES_API_BASE_URL;
        } else {
            mCrashesBaseURL = url.endsWith("/") ? url : url + "/";
        }

        return this;
    }

    public String crashesBaseURL() {
        return mCrashesBaseURL;
    }

    /**
     * Same null fallback and trailing-slash rule as setCrashesBaseURL, applied to the exceptions
     * endpoint.
     */
    public YCrashManagerConfig setExceptionsBaseURL(String url) {
        if (url == null) {
            mExceptionsBaseURL = EXCEPTIONS_API_BASE_URL;
        } else {
            mExceptionsBaseURL = url.endsWith("/") ? url : url + "/";
        }

        return this;
    }

    public String exceptionsBaseURL() {
        return mExceptionsBaseURL;
    }

    @Deprecated
    public YCrashManagerConfig setBaseUrl(String url) {
        return setCrashesBaseURL(url);
    }

    @Deprecated
    public String baseUrl() {
        return crashesBaseURL();
    }

    /**
     * The event-name setters ignore their argument and the getters always return null.
     */
    @Deprecated
    public YCrashManagerConfig setCrashEventName(String name) {
        return this;
    }

    @Deprecated
    public String crashEventName() {
        return null;
    }

    @Deprecated
    public YCrashManagerConfig setNativeCrashEventName(String name) {
        return this;
    }

    @Deprecated
    public String nativeCrashEventName() {
        return null;
    }

    @Deprecated
    public YCrashManagerConfig setSilentCrashEventName(String name) {
        return this;
    }

    @Deprecated
    public String silentCrashEventName() {
        return null;
    }

    /**
     * Immutable snapshot read by the crash manager components; public final fields replace the
     * getters.
     */
    static final class FrozenConfig {
        public final boolean enableNative;
        public final boolean includeDisplayDetails;
        public final boolean includeEnvironmentDetails;
        public final boolean includeProcessStatusDetails;
        public final boolean includeSystemFeatureDetails;
        public final boolean includeSystemSettingDetails;

        public final String crashesBaseURL;
        public final String exceptionsBaseURL;

        public final String appId;
        public final File   reportDir;

        FrozenConfig(YCrashManagerConfig config, String appId, File reportDir) {
            enableNative = config.nativeReportingEnabled();
            includeDisplayDetails = config.includeDisplayDetails();
            includeEnvironmentDetails = config.includeEnvironmentDetails();
            includeProcessStatusDetails = config.includeProcessStatusDetails();
            includeSystemFeatureDetails = config.includeSystemFeatureDetails();
            includeSystemSettingDetails = config.includeSystemSettingDetails();

            crashesBaseURL = config.crashesBaseURL();
            exceptionsBaseURL = config.exceptionsBaseURL();

            this.appId = appId;
            this.reportDir = reportDir;
        }

        /**
         * Returns null instead of throwing when either part is malformed, so callers of crashesURL
         * and exceptionsURL can receive null.
         */
        private static URL makeURL(String baseURL, String apiPath) {
            URL url = null;
            try {
                url = new URL(new URL(baseURL), apiPath);
            } catch (MalformedURLException mux) {
                Log.exception(mux, "in makeURL(%s, %s)", baseURL, apiPath);
            }
            return url;
        }

        public URL crashesURL() {
            // appId is concatenated as-is after the path, and a new URL object is built on each
            // call.
            return makeURL(crashesBaseURL, CRASHES_API_PATH + appId);
        }

        public URL exceptionsURL() {
            return makeURL(exceptionsBaseURL, EXCEPTIONS_API_PATH + appId);
        }
    }
}
