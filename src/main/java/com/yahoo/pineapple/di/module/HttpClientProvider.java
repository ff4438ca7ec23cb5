/*
 * Provides an OkHttpClient from NetworkModule.createHttpClient, given the MainApplication resolved
 * from its provider. A null from the module becomes a NullPointerException carrying the @Provides
 * message. It has the same input and output types as OkHttpClientProvider but calls a different
 * module method, so the client a consumer receives depends on which of the two factories the graph
 * wires in.
 */
package com.yahoo.pineapple.di.module;

import com.yahoo.pineapple.MainApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Each get() calls NetworkModule.createHttpClient with the current application and returns a new
 * okhttp3.OkHttpClient; nothing is cached here.
 */
public final class HttpClientProvider implements Factory<okhttp3.OkHttpClient> {
    private final NetworkModule module;
    private final Provider<MainApplication> application;

    public HttpClientProvider(
            NetworkModule module,
            Provider<MainApplication> application) {
        assert module != null;
        this.module = module;
        assert application != null;
        this.application = application;
    }

    @Override
    public okhttp3.OkHttpClient get() {
        return Preconditions.checkNotNull(module.createHttpClient(application.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<okhttp3.OkHttpClient> create(
            NetworkModule module,
            Provider<MainApplication> application) {
        return new HttpClientProvider(module, application);
    }
}
