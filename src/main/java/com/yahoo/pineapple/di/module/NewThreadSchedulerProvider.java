/*
 * Supplies RxJava's newThread Scheduler through AppModule.createNewThreadScheduler. Unlike the
 * pooled computation and io schedulers, it starts a fresh thread for each worker it creates. The
 * result is null-checked before it is returned.
 */
package com.yahoo.pineapple.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.reactivex.Scheduler;

public final class NewThreadSchedulerProvider implements Factory<Scheduler> {
    private final AppModule module;

    public NewThreadSchedulerProvider(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Scheduler get() {
        return Preconditions.checkNotNull(module.createNewThreadScheduler(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Scheduler> create(AppModule module) {
        return new NewThreadSchedulerProvider(module);
    }
}
