/*
 * Dagger factory whose get and create both build a new HeartbeatScheduler on every call, while
 * asProvider hands out one shared factory rather than one shared scheduler.
 */
package com.yahoo.pineapple;

import dagger.internal.Factory;

public final class HeartbeatSchedulerFactory
        implements Factory<HeartbeatScheduler> {
    private static final HeartbeatSchedulerFactory instance = new HeartbeatSchedulerFactory();

    @Override
    public HeartbeatScheduler get() {
        return create();
    }

    public HeartbeatScheduler create() {
        return new HeartbeatScheduler();
    }

    public static Factory<HeartbeatScheduler> asProvider() {
        return instance;
    }
}
