/*
 * Supplies RxJava's io Scheduler through AppModule.createIoScheduler. It uses a growing cached
 * thread pool for blocking work, and Schedulers.io() returns a process-wide instance, checked here
 * against null.
 */
package com.yahoo.pineapple.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.reactivex.Scheduler;

public final class IoSchedulerProvider implements Factory<Scheduler> {
    private final AppModule module;

    public IoSchedulerProvider(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Scheduler get() {
        return Preconditions.checkNotNull(module.createIoScheduler(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Scheduler> create(AppModule module) {
        return new IoSchedulerProvider(module);
    }
}
