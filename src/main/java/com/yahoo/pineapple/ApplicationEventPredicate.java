/*
 * Wraps MainApplication.shouldShowScreenShot as an RxJava Predicate, so a stream can keep or drop
 * each screenshot event based on the application's answer.
 */
package com.yahoo.pineapple;

import com.yahoo.pineapple.util.event.Event;

final class ApplicationEventPredicate implements io.reactivex.functions.Predicate {
    private final MainApplication application;

    private ApplicationEventPredicate(MainApplication application) {
        this.application = application;
    }

    public static io.reactivex.functions.Predicate create(MainApplication application) {
        return new ApplicationEventPredicate(application);
    }

    @Override
    public boolean test(Object value) throws Exception {
        // The application's answer is returned unchanged, and a value that is not an
        // Event.ScreenShotDetected throws ClassCastException.
        return application.shouldShowScreenShot((Event.ScreenShotDetected) value);
    }
}
