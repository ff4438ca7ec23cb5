/*
 * Builds Retrofit from NetworkModule.createRetrofit, giving it an OkHttpClient and a Scheduler
 * resolved from their providers on every get(). Java evaluates arguments left to right, so the
 * client provider runs before the scheduler provider. Which Scheduler arrives depends on how
 * Provider<Scheduler> is wired, since ComputationSchedulerProvider, IoSchedulerProvider,
 * MainThreadSchedulerProvider and NewThreadSchedulerProvider all produce one. A null result
 * throws.
 */
package com.yahoo.pineapple.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import io.reactivex.Scheduler;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class RetrofitProvider implements Factory<Retrofit> {
    private final NetworkModule module;

    private final Provider<okhttp3.OkHttpClient> httpClient;

    private final Provider<Scheduler> scheduler;

    public RetrofitProvider(
            NetworkModule module,
            Provider<okhttp3.OkHttpClient> httpClient,
            Provider<Scheduler> scheduler) {
        assert module != null;
        this.module = module;
        assert httpClient != null;
        this.httpClient = httpClient;
        assert scheduler != null;
        this.scheduler = scheduler;
    }

    @Override
    public Retrofit get() {
        return Preconditions.checkNotNull(
                module.createRetrofit(httpClient.get(), scheduler.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Retrofit> create(
            NetworkModule module,
            Provider<okhttp3.OkHttpClient> httpClient,
            Provider<Scheduler> scheduler) {
        return new RetrofitProvider(module, httpClient, scheduler);
    }
}
