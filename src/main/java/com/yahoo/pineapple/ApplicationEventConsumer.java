/*
 * Adapts MainApplication.onScreenShotDetected to an RxJava Consumer, so a stream can forward each
 * Event.ScreenShotDetected to the application held since creation.
 */
package com.yahoo.pineapple;

import com.yahoo.pineapple.util.event.Event;

final class ApplicationEventConsumer implements io.reactivex.functions.Consumer {
    private final MainApplication application;

    private ApplicationEventConsumer(MainApplication application) {
        this.application = application;
    }

    public static io.reactivex.functions.Consumer create(MainApplication application) {
        return new ApplicationEventConsumer(application);
    }

    @Override
    public void accept(Object value) throws Exception {
        // The raw Consumer receives Object, so a value of any other type fails here with
        // ClassCastException.
        application.onScreenShotDetected((Event.ScreenShotDetected) value);
    }
}
