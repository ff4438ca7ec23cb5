/*
 * Supplies the Android main-thread Scheduler from AppModule.createMainThreadScheduler, so
 * scheduled work runs on the main looper, where views must be touched. A null result throws
 * NullPointerException with the @Provides message.
 */
package com.yahoo.pineapple.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.reactivex.Scheduler;

public final class MainThreadSchedulerProvider implements Factory<Scheduler> {
    private final AppModule module;

    public MainThreadSchedulerProvider(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Scheduler get() {
        return Preconditions.checkNotNull(module.createMainThreadScheduler(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Scheduler> create(AppModule module) {
        return new MainThreadSchedulerProvider(module);
    }
}
