/*
 * Supplies a SafeSubject<Outcome> from AppModule.createSecondaryItemStore. Like the primary store
 * it is a new instance per call, but it is typed for Outcome rather than Event, so the two stores
 * cannot carry each other's items. A null result throws.
 */
package com.yahoo.pineapple.di.module;

import com.yahoo.pineapple.util.event.Outcome;
import com.yahoo.pineapple.util.g.SafeSubject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SecondaryItemStoreProvider implements Factory<SafeSubject<Outcome>> {
    private final AppModule module;

    public SecondaryItemStoreProvider(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public SafeSubject<Outcome> get() {
        return Preconditions.checkNotNull(module.createSecondaryItemStore(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SafeSubject<Outcome>> create(AppModule module) {
        return new SecondaryItemStoreProvider(module);
    }
}
