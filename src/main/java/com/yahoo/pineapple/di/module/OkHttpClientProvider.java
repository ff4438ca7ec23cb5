/*
 * Provides an OkHttpClient by resolving MainApplication and passing it to
 * NetworkModule.createOkHttpClient on every get(), with no caching in this class. It differs from
 * HttpClientProvider only in which module method it calls. A null result throws
 * NullPointerException with the @Provides message.
 */
package com.yahoo.pineapple.di.module;

import com.yahoo.pineapple.MainApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OkHttpClientProvider implements Factory<okhttp3.OkHttpClient> {
    private final NetworkModule module;
    private final Provider<MainApplication> application;

    public OkHttpClientProvider(
            NetworkModule module,
            Provider<MainApplication> application) {
        // These asserts are skipped unless assertions are enabled.
        assert module != null;
        this.module = module;
        assert application != null;
        this.application = application;
    }

    @Override
    public okhttp3.OkHttpClient get() {
        return Preconditions.checkNotNull(module.createOkHttpClient(application.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<okhttp3.OkHttpClient> create(
            NetworkModule module,
            Provider<MainApplication> application) {
        return new OkHttpClientProvider(module, application);
    }
}
