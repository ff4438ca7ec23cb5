/*
 * Supplies the Observable<Boolean> from AppModule.createBooleanObservable, which reads the
 * application's orientation observable on each get(). A null result becomes a NullPointerException
 * carrying the @Provides message.
 */
package com.yahoo.pineapple.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BooleanObservableProvider implements Factory<io.reactivex.Observable<Boolean>> {
    private final AppModule module;

    public BooleanObservableProvider(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public io.reactivex.Observable<Boolean> get() {
        return Preconditions.checkNotNull(module.createBooleanObservable(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<io.reactivex.Observable<Boolean>> create(AppModule module) {
        return new BooleanObservableProvider(module);
    }
}
