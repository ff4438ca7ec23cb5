/*
 * On each get() the client, Gson and scheduler providers are resolved in that order, because Java
 * evaluates arguments left to right. They are then passed to NetworkModule.createRetrofitWithGson,
 * and a null Retrofit throws NullPointerException with the @Provides message. This factory and
 * RetrofitProvider yield the same Retrofit type. Which one a Provider<Retrofit> receives, as in
 * YoutubeDataApiServiceProvider, depends on how the graph wires it.
 */
package com.yahoo.pineapple.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.reactivex.Scheduler;
import javax.inject.Provider;
import retrofit2.Retrofit;

/**
 * Works like RetrofitProvider, but also hands the com.google.gson.Gson instance to
 * createRetrofitWithGson.
 */
public final class RetrofitWithGsonProvider implements Factory<Retrofit> {
    private final NetworkModule module;

    private final Provider<okhttp3.OkHttpClient> httpClient;

    private final Provider<com.google.gson.Gson> gson;

    private final Provider<Scheduler> scheduler;

    public RetrofitWithGsonProvider(
            NetworkModule module,
            Provider<okhttp3.OkHttpClient> httpClient,
            Provider<com.google.gson.Gson> gson,
            Provider<Scheduler> scheduler) {
        // Each of the four dependencies is asserted non-null, but only when assertions are
        // enabled. Otherwise a null surfaces later, inside get().
        assert module != null;
        this.module = module;
        assert httpClient != null;
        this.httpClient = httpClient;
        assert gson != null;
        this.gson = gson;
        assert scheduler != null;
        this.scheduler = scheduler;
    }

    @Override
    public Retrofit get() {
        return Preconditions.checkNotNull(
                module.createRetrofitWithGson(httpClient.get(), gson.get(), scheduler.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Retrofit> create(
            NetworkModule module,
            Provider<okhttp3.OkHttpClient> httpClient,
            Provider<com.google.gson.Gson> gson,
            Provider<Scheduler> scheduler) {
        return new RetrofitWithGsonProvider(module, httpClient, gson, scheduler);
    }
}
