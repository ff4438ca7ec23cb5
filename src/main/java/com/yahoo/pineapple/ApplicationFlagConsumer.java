/*
 * Forwards each Boolean from an RxJava stream to MainApplication.setForceUpgradeRequired on the
 * application held since creation.
 */
package com.yahoo.pineapple;

final class ApplicationFlagConsumer implements io.reactivex.functions.Consumer {
    private final MainApplication application;

    private ApplicationFlagConsumer(MainApplication application) {
        this.application = application;
    }

    public static io.reactivex.functions.Consumer create(MainApplication application) {
        return new ApplicationFlagConsumer(application);
    }

    @Override
    public void accept(Object value) throws Exception {
        // The value is cast to Boolean, so any other type fails with ClassCastException.
        application.setForceUpgradeRequired((Boolean) value);
    }
}
