package com.yahoo.pineapple;

final class HeartbeatErrorConsumer implements io.reactivex.functions.Consumer {
    private static final HeartbeatErrorConsumer instance = new HeartbeatErrorConsumer();

    private HeartbeatErrorConsumer() {}

    public static io.reactivex.functions.Consumer getInstance() {
        return instance;
    }

    @Override
    public void accept(Object value) {
        f.a.a_2.a((Throwable) value);
    }
}
