/*
 * A Dagger factory that exposes NetworkModule.createGoogleSearchSuggestionsApiService as a
 * Provider. get pulls a Retrofit from the injected provider, hands it to the module and rejects a
 * null result. The static create method does the same as calling the constructor directly.
 */
package com.yahoo.pineapple.di.module;

import com.yahoo.pineapple.app.search.GoogleSearchSuggestionsApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Each get() builds the service again over the Retrofit its provider yields.
 */
public final class GoogleSearchSuggestionsApiServiceProvider implements Factory<GoogleSearchSuggestionsApiService> {
    private final NetworkModule module;
    private final Provider<Retrofit> retrofit;

    public GoogleSearchSuggestionsApiServiceProvider(NetworkModule module, Provider<Retrofit> retrofit) {
        // These asserts run only when the JVM has assertions enabled, so otherwise a null argument
        // is stored and fails later, inside get.
        assert module != null;
        this.module = module;
        assert retrofit != null;
        this.retrofit = retrofit;
    }

    @Override
    public GoogleSearchSuggestionsApiService get() {
        // A null service from the module becomes a NullPointerException carrying this message
        // instead of being handed to the injection site.
        return Preconditions.checkNotNull(
                module.createGoogleSearchSuggestionsApiService(retrofit.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<GoogleSearchSuggestionsApiService> create(NetworkModule module, Provider<Retrofit> retrofit) {
        return new GoogleSearchSuggestionsApiServiceProvider(module, retrofit);
    }
}
