package com.yahoo.mobile.client.share.crashmanager;

import com.yahoo.mobile.client.crashmanager.utils.Log;

/**
 * Default uncaught exception handler: queues a crash report for the dying thread's exception, then
 * hands the exception on to the handler that was installed before, which usually ends the process.
 */
class YCrashExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final YCrashReportSender mReportSender;
    private final Thread.UncaughtExceptionHandler mPreviousHandler;

    private YCrashExceptionHandler(YCrashReportSender reportSender,
                                   Thread.UncaughtExceptionHandler previousHandler) {
        mReportSender = reportSender;
        mPreviousHandler = previousHandler;
    }

    static synchronized void init(YCrashReportSender reportSender) {
        Thread.setDefaultUncaughtExceptionHandler(
            new YCrashExceptionHandler(reportSender, Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The report must not stop the exception from reaching the previous handler.
        try {
            mReportSender.queueUncaughtException(thread, ex);
        } catch (RuntimeException rex) {
            Log.exception(rex, "in YCrashExceptionHandler.uncaughtException");
        }

        if (mPreviousHandler != null) {
            mPreviousHandler.uncaughtException(thread, ex);
        }
    }
}
