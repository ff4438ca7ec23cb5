/*
 * Supplies the analytics ObjectQueue<String> by resolving MainApplication on each get() and
 * passing it to AnalyticsQueueModule.createAnalyticsQueue. That method returns non-null on both of
 * its paths. Every get() constructs a new queue over the same file, so this factory does not share
 * one instance.
 */
package com.yahoo.pineapple.di.module;

import com.yahoo.pineapple.MainApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AnalyticsQueueProvider implements Factory<com.squareup.tape.ObjectQueue<String>> {
    private final AnalyticsQueueModule module;

    private final Provider<MainApplication>
            application;

    public AnalyticsQueueProvider(
            AnalyticsQueueModule module,
            Provider<MainApplication> application) {
        // These asserts take effect only when assertions are enabled.
        assert module != null;
        this.module = module;
        assert application != null;
        this.application = application;
    }

    @Override
    public com.squareup.tape.ObjectQueue<String> get() {
        return Preconditions.checkNotNull(
                module.createAnalyticsQueue(application.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<com.squareup.tape.ObjectQueue<String>> create(
            AnalyticsQueueModule module,
            Provider<MainApplication> application) {
        return new AnalyticsQueueProvider(module, application);
    }
}
