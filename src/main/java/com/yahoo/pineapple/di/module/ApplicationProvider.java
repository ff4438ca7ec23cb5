/*
 * Supplies MainApplication by returning the instance AppModule was constructed with. get() throws
 * NullPointerException with the given message if that instance is null, and the constructor's
 * assert runs only with assertions enabled.
 */
package com.yahoo.pineapple.di.module;

import com.yahoo.pineapple.MainApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationProvider implements Factory<MainApplication> {
    private final AppModule module;

    public ApplicationProvider(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public MainApplication get() {
        return Preconditions.checkNotNull(module.getApplication(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<MainApplication> create(AppModule module) {
        return new ApplicationProvider(module);
    }
}
