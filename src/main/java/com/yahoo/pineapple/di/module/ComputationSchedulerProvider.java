/*
 * Supplies RxJava's computation Scheduler, a fixed pool sized to the CPU count for CPU-bound work,
 * through AppModule.createComputationScheduler. Schedulers.computation() returns a process-wide
 * instance, which is null-checked here.
 */
package com.yahoo.pineapple.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.reactivex.Scheduler;

public final class ComputationSchedulerProvider implements Factory<Scheduler> {
    private final AppModule module;

    public ComputationSchedulerProvider(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Scheduler get() {
        return Preconditions.checkNotNull(module.createComputationScheduler(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Scheduler> create(AppModule module) {
        return new ComputationSchedulerProvider(module);
    }
}
