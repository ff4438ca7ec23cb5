package com.yahoo.pineapple.app.home;

final class DurationMapper implements io.reactivex.d.h {
    private static final DurationMapper INSTANCE = new DurationMapper();
    private DurationMapper() {}
    public static io.reactivex.d.h getInstance() {
        return INSTANCE;
    }

    @Override public Object apply(Object param) throws Exception {
        // Like TimestampMapper, this takes a Long and defers to a static method, so it keeps no
        // state.
        return HomeActivity.calculateRequestDuration(((Long) param));
    }
}
