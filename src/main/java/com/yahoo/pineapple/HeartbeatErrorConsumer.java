package com.yahoo.pineapple;

final class HeartbeatErrorConsumer implements io.reactivex.d.g {
    private static final HeartbeatErrorConsumer instance = new HeartbeatErrorConsumer();

    private HeartbeatErrorConsumer() {}

    public static io.reactivex.d.g getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        f.a.a_2.a((Throwable) value);
    }
}
