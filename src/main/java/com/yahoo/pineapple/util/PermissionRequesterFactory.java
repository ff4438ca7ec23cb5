/*
 * Dagger factory that builds a new PermissionRequester on every get call, wrapping the
 * AnalyticsLogger supplied by its provider.
 */
package com.yahoo.pineapple.util;

public final class PermissionRequesterFactory implements dagger.internal.Factory {

    @Override
    public Object get() {
        return newInstance();
    }

    public PermissionRequesterFactory(javax.inject.Provider<AnalyticsLogger> provider) {
        // This check runs only when Java assertions are enabled.
        assert provider != null;
        this.provider = provider;
    }

    public PermissionRequester newInstance() {
        return new PermissionRequester(provider.get());
    }

    private final javax.inject.Provider<AnalyticsLogger> provider;

    public static dagger.internal.Factory<PermissionRequester> create(javax.inject.Provider<AnalyticsLogger> provider) {
        return new PermissionRequesterFactory(provider);
    }
}
