/*
 * Provides YoutubeDataApiService by resolving a Retrofit from its provider and passing it to
 * NetworkModule.createYoutubeDataApiService on every get(). That Retrofit may come from
 * RetrofitProvider or RetrofitWithGsonProvider, depending on how Provider<Retrofit> is wired, and
 * that choice decides the Retrofit setup the service is built on. A null service throws.
 */
package com.yahoo.pineapple.di.module;

import com.yahoo.pineapple.app.home.YoutubeDataApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class YoutubeDataApiServiceProvider implements Factory<YoutubeDataApiService> {
    private final NetworkModule module;

    private final Provider<Retrofit> retrofit;

    public YoutubeDataApiServiceProvider(
            NetworkModule module,
            Provider<Retrofit> retrofit) {
        assert module != null;
        this.module = module;
        assert retrofit != null;
        this.retrofit = retrofit;
    }

    @Override
    public YoutubeDataApiService get() {
        return Preconditions.checkNotNull(
                module.createYoutubeDataApiService(retrofit.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<YoutubeDataApiService> create(
            NetworkModule module,
            Provider<Retrofit> retrofit) {
        return new YoutubeDataApiServiceProvider(module, retrofit);
    }
}
