/*
 * Process-wide crash reporting entry point. Static methods and instance methods both forward to
 * private *Impl methods on one lazily created instance. initImpl validates its arguments, freezes
 * the configuration against the app's files directory, and calls startImpl. startImpl builds the
 * breadcrumbs, context and report sender, installs the exception handler, optionally enables
 * native reporting, and starts the sender. mIsStarted becomes true only when that whole sequence
 * returns without exception. Every other operation checks it first, and when it is false the
 * operation logs a warning and does nothing.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;

import com.yahoo.mobile.client.crashmanager.utils.Log;
import com.yahoo.mobile.client.crashmanager.utils.Util;

import java.util.Map;

public class YCrashManager {
    public static final String SDK_VERSION_NUMBER = "2.2.2";

    /**
     * Captured when this class is initialized, which is its first use rather than process start;
     * it is passed to YCrashContext as the start time.
     */
    private static final long sStartTime = System.currentTimeMillis();

    /**
     * mApp, mConfig and the components below stay null until initImpl and startImpl set them,
     * which is why all operations check started state first.
     */
    private Application mApp = null;

    private YCrashBreadcrumbs mBreadcrumbs = null;

    private YCrashContext mContext = null;

    private YCrashManagerConfig.FrozenConfig mConfig = null;

    private YCrashReportSender mReportSender = null;

    /**
     * Written inside synchronized initImpl and read through synchronized isStartedImpl, so other
     * threads see the update.
     */
    private boolean mIsStarted = false;

    public static void initialize(Application app, String appId) {
        getInstance().initImpl(app, appId);
    }

    /**
     * enableNative overrides only the native flag; every other option keeps its default.
     */
    public static void initialize(Application app, String appId, boolean enableNative) {
        getInstance().initImpl(app, appId, enableNative);
    }

    public static void initialize(Application app, String appId, YCrashManagerConfig config) {
        getInstance().initImpl(app, appId, config);
    }

    public static boolean isStarted() {
        return getInstance().isStartedImpl();
    }

    public static YCrashManagerConfig.FrozenConfig getConfig() {
        return getInstance().getConfigImpl();
    }

    public static String getInstallationId() {
        return getInstance().getInstallationIdImpl();
    }

    public static void leaveBreadcrumb(String breadcrumb) {
        getInstance().leaveBreadcrumbImpl(breadcrumb);
    }
    /**
     * Does not throw the exception. It hands it to the report sender's silent-exception queue.
     */
    public static void logHandledException(Throwable t) {
        getInstance().logSilentExceptionImpl(t);
    }
    
    public static void setTags(Map<String, String> args) {
        getInstance().setTagsImpl(args);
    }

    public static void setUsername(String username) {
        getInstance().setUsernameImpl(username);
    }

    /**
     * Bypasses the started check and goes straight to the native crash manager.
     */
    public static void induceNativeCrashForTesting() {
        YNativeCrashManager.induceNativeCrashForTesting();
    }

    public static YCrashManager getInstance() {
        // This idiom is thread-safe and doesn't need to worry about synchronized or volatile.
        return YCrashManagerHolder.instance;
    }

    //
    // Interface methods
    //

    public void init(Application app, String appId) {
        initImpl(app, appId);
    }
    
    public void init(Application app, String appId, boolean enableNative) {
        initImpl(app, appId, enableNative);
    }

    public void init(Application app, String appId, YCrashManagerConfig config) {
        initImpl(app, appId, config);
    }

    public boolean isCrashManagerStarted() {
        return isStartedImpl();
    }

    public void trackBreadcrumb(String breadcrumb) {
        leaveBreadcrumbImpl(breadcrumb);
    }
    
    public void handleSilentException(Throwable t) {
        logSilentExceptionImpl(t);
    }

    //
    // YCrashManagerHolder
    //

    private static class YCrashManagerHolder {
        /**
         * Created on the first getInstance call by class initialization of this holder.
         */
        private static final YCrashManager instance = new YCrashManager();
    }

    //
    // YCrashManager class
    //

    private YCrashManager() { }

    private void initImpl(Application app, String appId) {
        initImpl(app, appId, new YCrashManagerConfig() );
    }
    
    private void initImpl(Application app, String appId, boolean nativeEnabled) {
        initImpl(app, appId, new YCrashManagerConfig().setNativeReportingEnabled(nativeEnabled));
    }

    /**
     * The guards run in a fixed order: null app, empty appId, then already started. Each one
     * returns without changing state. If startImpl throws, mIsStarted stays false, so a later call
     * can retry, and the null checks in startImpl reuse any components already built.
     */
    private synchronized void initImpl(Application app, String appId, YCrashManagerConfig config) {
        if (app == null) {
            Log.error("init: app is null");
            return;
        }

        if (Util.isEmpty(appId)) {
            Log.error("init: appId is null or empty");
            return;
        }

        if (isStartedImpl()) {
            Log.warn("init: called more than once (YCrashManager already started)");
            return;
        }

        // A null config is treated the same as the defaults.
        if (config == null) {
            // As an added convenience, null means use default configuration.
            config = new YCrashManagerConfig();
        }

        mApp = app;
        // freeze snapshots the config, so changes the caller makes to config afterwards have no
        // effect.
        mConfig = config.freeze(appId, app.getFilesDir());

        try {
            startImpl();
        } catch (RuntimeException rex) {
            Log.exception(rex, "in initImpl");
            return;
        }

        mIsStarted = true;
    }

    /**
     * Order matters: breadcrumbs and context must exist before the report builder that takes them.
     * The exception handler is installed before the sender starts. Short-circuit && means native
     * init runs only when enabled, and it receives the breadcrumb and context buffers.
     */
    private synchronized void startImpl() {
        if (mBreadcrumbs == null) {
            mBreadcrumbs = new YCrashBreadcrumbs();
        }

        if (mContext == null) {
            mContext = new YCrashContext(mApp, sStartTime, YCrashReportUtil.getVersionCode(mApp));
        }

        if (mReportSender == null) {
            mReportSender = new YCrashReportSender(
                mApp, mConfig, new YCrashReportBuilder(mApp, mConfig, mBreadcrumbs, mContext));
        }

        YCrashExceptionHandler.init(mReportSender);
        Log.info("Crash reporting enabled");

        if (mConfig.enableNative &&
            YNativeCrashManager.init(
                mApp, mConfig, mBreadcrumbs.getBuffer(), mContext.getBuffer() ) )
        {
            Log.info("Native crash reporting enabled");
        }

        // The sender is started last, after every component it depends on exists.
        mReportSender.start();
    }

    private synchronized boolean isStartedImpl() {
        return mIsStarted;
    }

    private synchronized YCrashManagerConfig.FrozenConfig getConfigImpl() {
        return mConfig;
    }

    /**
     * Returns null both when not started and when the lookup throws, so callers cannot tell those
     * cases apart.
     */
    private String getInstallationIdImpl() {
        String installId = null;

        if (!isStartedImpl()) {
            Log.warn("getInstallationId: YCrashManager not started");
        } else {
            try {
                installId = YCrashReportInfo.getInstallationId(mApp);
            } catch (RuntimeException rex) {
                Log.exception(rex, "in YCrashManager.getInstallationIdImpl");
            }
        }

        return installId;
    }

    /**
     * A null or empty breadcrumb is logged at info level and not stored.
     */
    private void leaveBreadcrumbImpl(String breadcrumb) {
        if (!isStartedImpl()) {
            Log.warn("leaveBreadcrumb: YCrashManager not started");
        } else if (Util.isEmpty(breadcrumb)) {
            Log.info("leaveBreadcrumb: ignoring empty breadcrumb");
        } else {
            try {
                mBreadcrumbs.addBreadcrumb(breadcrumb);
            } catch (RuntimeException rex) {
                Log.exception(rex, "in YCrashManager.leaveBreadcrumbImpl");
            }
        }
    }

    private void logSilentExceptionImpl(Throwable t) {
        if (!isStartedImpl()) {
            Log.warn("logSilentException: YCrashManager not started");
        } else {
            try {
                mReportSender.queueSilentException(t);
            } catch (RuntimeException rex) {
                Log.exception(rex, "in YCrashManager.logSilentExceptionImpl");
            }
        }
    }

    /**
     * Tags are handed to YCrashReportUtil with the app, together with any failure, which is only
     * logged.
     */
    private void setTagsImpl(Map<String, String> args) {
        if (!isStartedImpl()) {
            Log.warn("setTags: YCrashManager not started");
        } else {
            try {
                YCrashReportUtil.saveTags(mApp, args);
            } catch (RuntimeException rex) {
                Log.exception(rex, "in YCrashManager.setTagsImpl");
            }
        }
    }

    /**
     * Same started check and error handling as setTagsImpl, passing the username through.
     */
    private void setUsernameImpl(String username) {
        if (!isStartedImpl()) {
            Log.warn("setUsername: YCrashManager not started");
        } else {
            try {
                YCrashReportUtil.saveUsername(mApp, username);
            } catch (RuntimeException rex) {
                Log.exception(rex, "in YCrashManager.setUsernameImpl");
            }
        }
    }
}
