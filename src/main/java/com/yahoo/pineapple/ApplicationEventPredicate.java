package com.yahoo.pineapple;

import com.yahoo.pineapple.util.event.Event;

final class ApplicationEventPredicate implements io.reactivex.d.m {
    private final MainApplication application;

    private ApplicationEventPredicate(MainApplication application) {
        this.application = application;
    }

    public static io.reactivex.d.m create(MainApplication application) {
        return new ApplicationEventPredicate(application);
    }

    @Override
    public boolean a(Object value) throws Exception {
        return application.shouldShowScreenShot((Event.ScreenShotDetected) value);
    }
}
