/*
 * A Dagger factory over NetworkModule.createGson. get calls the module every time with no caching.
 * checkNotNull turns a null return into a NullPointerException with the message shown, and create
 * is the static equivalent of the constructor.
 */
package com.yahoo.pineapple.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() asks the module for a new Gson.
 */
public final class GsonProvider implements Factory<com.google.gson.Gson> {
    private final NetworkModule module;

    public GsonProvider(NetworkModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public com.google.gson.Gson get() {
        return Preconditions.checkNotNull(module.createGson(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<com.google.gson.Gson> create(NetworkModule module) {
        return new GsonProvider(module);
    }
}
