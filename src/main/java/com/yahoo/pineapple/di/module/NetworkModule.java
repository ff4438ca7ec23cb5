/*
 * Builds two separate request stacks from one module instance. Suggestions get a plain client and
 * a Retrofit with the scalars converter, and YouTube gets a cached, key-adding client and a
 * Retrofit with Gson. The base URL fields are filled only as a side effect of the client
 * factories, so on a given instance each client factory must run before its Retrofit factory. The
 * two service factories then build from whichever Retrofit they are given.
 */
package com.yahoo.pineapple.di.module;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.yahoo.pineapple.MainApplication;
import com.yahoo.pineapple.R;
import com.yahoo.pineapple.app.home.YoutubeDataApiService;
import com.yahoo.pineapple.app.search.GoogleSearchSuggestionsApiService;
import com.yahoo.pineapple.model.Video;
import com.yahoo.pineapple.model.VideoId;
import com.yahoo.pineapple.model.VideoIdListJsonDeserializer;
import com.yahoo.pineapple.model.VideoListJsonDeserializer;

import java.io.File;
import java.util.List;

import io.reactivex.Scheduler;
import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The HTTP clients and Retrofit services of the video search: the YouTube Data API and the search
 * suggestions service. Their base URLs and the API key are string resources
 * (youtube_data_api_url, youtube_data_api_key, search_suggestions_url).
 */
public class NetworkModule {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes, and the L keeps the product a long.
     */
    private static final long CACHE_SIZE = 10L * 1024 * 1024;

    /**
     * Set by createOkHttpClient and read by createRetrofitWithGson; it is null until the former
     * has run.
     */
    private String youtubeUrl;
    /**
     * Set by createHttpClient and read by createRetrofit; it is null until the former has run.
     */
    private String suggestionsUrl;

    /**
     * The suggestions client: no cache, no key.
     */
    OkHttpClient createHttpClient(MainApplication application) {
        suggestionsUrl = application.getString(R.string.search_suggestions_url);
        return new OkHttpClient.Builder().build();
    }

    /**
     * The YouTube client: a disk cache, and the API key added to every request.
     */
    OkHttpClient createOkHttpClient(MainApplication application) {
        youtubeUrl = application.getString(R.string.youtube_data_api_url);
        final String key = application.getString(R.string.youtube_data_api_key);
        return new OkHttpClient.Builder()
                .cache(new Cache(new File(application.getCacheDir(), "youtube"), CACHE_SIZE))
                .addInterceptor(chain -> {
                    // Rebuilds the URL with the key appended as a query parameter and keeps the
                    // rest of the request as it was. addQueryParameter appends, so a request that
                    // already carries a key parameter ends up with two.
                    HttpUrl url = chain.request().url().newBuilder().addQueryParameter("key", key).build();
                    return chain.proceed(chain.request().newBuilder().url(url).build());
                })
                .build();
    }

    /**
     * The custom deserializers apply only to values declared as List<Video> or List<VideoId>.
     * Every other type keeps Gson's default handling.
     */
    Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(new TypeToken<List<Video>>() { }.getType(), new VideoListJsonDeserializer())
                .registerTypeAdapter(new TypeToken<List<VideoId>>() { }.getType(), new VideoIdListJsonDeserializer())
                .create();
    }

    /**
     * Answers arrive as plain strings, requests run on the given scheduler.
     */
    Retrofit createRetrofit(OkHttpClient httpClient, Scheduler scheduler) {
        // baseUrl reads suggestionsUrl, so createHttpClient must already have run on this
        // instance. Retrofit rejects a null base URL and requires one that ends with a slash.
        return new Retrofit.Builder()
                .baseUrl(suggestionsUrl)
                .client(httpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(scheduler))
                .build();
    }

    Retrofit createRetrofitWithGson(OkHttpClient httpClient, Gson gson, Scheduler scheduler) {
        // The same ordering applies, with youtubeUrl coming from createOkHttpClient. The list
        // deserializers take effect only if the Gson passed in came from createGson.
        return new Retrofit.Builder()
                .baseUrl(youtubeUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(scheduler))
                .build();
    }

    YoutubeDataApiService createYoutubeDataApiService(Retrofit retrofit) {
        return retrofit.create(YoutubeDataApiService.class);
    }

    GoogleSearchSuggestionsApiService createGoogleSearchSuggestionsApiService(Retrofit retrofit) {
        return retrofit.create(GoogleSearchSuggestionsApiService.class);
    }
}
