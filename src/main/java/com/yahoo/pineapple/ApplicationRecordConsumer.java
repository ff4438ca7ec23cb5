package com.yahoo.pineapple;

final class ApplicationRecordConsumer implements io.reactivex.d.g {
    private final MainApplication application;

    private ApplicationRecordConsumer(MainApplication application) {
        this.application = application;
    }

    public static io.reactivex.d.g create(MainApplication application) {
        return new ApplicationRecordConsumer(application);
    }

    @Override
    public void accept(Object value) throws Exception {
        application.logApplicationRecord((com.google.a.a.l) value);
    }
}
