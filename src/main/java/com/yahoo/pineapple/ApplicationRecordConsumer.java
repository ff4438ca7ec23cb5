/*
 * Passes each Guava Optional emitted by an RxJava stream to MainApplication.logApplicationRecord
 * on the application held since creation.
 */
package com.yahoo.pineapple;

final class ApplicationRecordConsumer implements io.reactivex.functions.Consumer {
    private final MainApplication application;

    private ApplicationRecordConsumer(MainApplication application) {
        this.application = application;
    }

    public static io.reactivex.functions.Consumer create(MainApplication application) {
        return new ApplicationRecordConsumer(application);
    }

    @Override
    public void accept(Object value) throws Exception {
        // The cast is to the raw Optional, so the type of the wrapped value is not checked here.
        application.logApplicationRecord((com.google.common.base.Optional) value);
    }
}
