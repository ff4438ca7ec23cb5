package com.yahoo.uda.yi13n;

/**
 * The default uncaught exception handler that the tracker installs when
 * enable_default_exception_handler is set: it queues an exception event, then hands the crash
 * on to the handler that was in place before.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            Yi13nTracker tracker = Yi13nTracker.getInstance();
            EventParams params = new EventParams();
            params.put("_err_st", StringUtils.stackTraceToString(ex));
            params.put("_err_nm", ex.getClass().getName());
            params.put("_err_rs", String.valueOf(ex.getMessage()));
            tracker.logTyped(Event.EventType.EXCEPTION, tracker.getSpaceId(), "exception",
                    Yi13nTracker.LogLevel.ERROR, params, null, null, null);
        } catch (RuntimeException e) {
            DebugLog.log("YI13N Error: crash could not be logged: " + e.getMessage());
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
