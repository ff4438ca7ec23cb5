/*
 * Supplies a SafeSubject<Event> from AppModule.createPrimaryItemStore, which builds a new instance
 * on each call. Components that exchange events must therefore be given the same instance, not
 * separate get() results. A null result throws.
 */
package com.yahoo.pineapple.di.module;

import com.yahoo.pineapple.util.event.Event;
import com.yahoo.pineapple.util.g.SafeSubject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PrimaryItemStoreProvider implements Factory<SafeSubject<Event>> {
    private final AppModule module;

    public PrimaryItemStoreProvider(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public SafeSubject<Event> get() {
        return Preconditions.checkNotNull(module.createPrimaryItemStore(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SafeSubject<Event>> create(AppModule module) {
        return new PrimaryItemStoreProvider(module);
    }
}
