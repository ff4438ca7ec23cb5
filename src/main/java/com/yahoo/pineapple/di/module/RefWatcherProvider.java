/*
 * Supplies LeakCanary's RefWatcher through AppModule.createRefWatcher. That method installs
 * LeakCanary on the application each time it runs, so every get() repeats the install before
 * returning the null-checked watcher.
 */
package com.yahoo.pineapple.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RefWatcherProvider implements Factory<com.squareup.leakcanary.RefWatcher> {
    private final AppModule module;

    public RefWatcherProvider(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public com.squareup.leakcanary.RefWatcher get() {
        return Preconditions.checkNotNull(module.createRefWatcher(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<com.squareup.leakcanary.RefWatcher> create(AppModule module) {
        return new RefWatcherProvider(module);
    }
}
