package com.yahoo.pineapple.util;

public final class PermissionRequesterFactory implements b.a.b_2 {

    @Override
    public Object get() {
        // Each call builds a new PermissionRequester with whatever AnalyticsLogger the provider
        // returns; nothing is cached.
        return newInstance();
    }

    public PermissionRequesterFactory(javax.a.a_2<AnalyticsLogger> provider) {
        // This is only checked when assertions are enabled.
        assert provider != null;
        this.provider = provider;
    }

    public PermissionRequester newInstance() {
        return new PermissionRequester(provider.get());
    }

    private final javax.a.a_2<AnalyticsLogger> provider;

    public static b.a.b_2<PermissionRequester> create(javax.a.a_2<AnalyticsLogger> provider) {
        return new PermissionRequesterFactory(provider);
    }
}
