package com.yahoo.android.config.data;

import android.content.Context;

import com.yahoo.android.yconfig.fetch.cookie.SharedPrefsCookieStore;

/**
 * The url prefix decides whether config comes from the network or from an asset.
 */
public class FetcherFactory {
    private final Context context;

    public FetcherFactory(Context context) {
        this.context = context;
    }

    /**
     * Creates a {@code BaseConfigFetcher} based on the given url.
     * @param url Returns a {@code AssetConfigFetcher} if {@code url} is null, points to local asset resource,
     *            or {@code RemoteConfigFetcher} if {@code url} points to a remote URL.
     * @return The {@code BaseConfigFetcher}.
     */
    public BaseConfigFetcher create(String url, RequestParamsBuilder requestBuilder) {
        BaseConfigFetcher fetcher;

        if (url == null) {
            fetcher = new AssetConfigFetcher(context);
        } else if (url.startsWith("http://") || url.startsWith("https://")){

            // Prepare cookie store for remote config
            SharedPrefsCookieStore cookieStore = new SharedPrefsCookieStore(context);
            fetcher = new RemoteConfigFetcher(url, cookieStore, requestBuilder, context);

        } else {
            fetcher = new AssetConfigFetcher(context, url);
        }

        return fetcher;
    }
}
