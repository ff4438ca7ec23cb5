/*
 * Forwards each ScreenshotDetector.ScreenshotInfo from an RxJava stream to
 * MainApplication.onScreenshotFound on the application held since creation.
 */
package com.yahoo.pineapple;

import com.yahoo.pineapple.util.ScreenshotDetector;

final class ApplicationStatusConsumer implements io.reactivex.functions.Consumer {
    private final MainApplication application;

    private ApplicationStatusConsumer(MainApplication application) {
        this.application = application;
    }

    public static io.reactivex.functions.Consumer create(MainApplication application) {
        return new ApplicationStatusConsumer(application);
    }

    @Override
    public void accept(Object value) throws Exception {
        // Any exception thrown by onScreenshotFound propagates out of accept, which the Consumer
        // interface declares it may do.
        application.onScreenshotFound((ScreenshotDetector.ScreenshotInfo) value);
    }
}
