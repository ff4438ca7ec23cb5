/*
 * Ignores the value and calls the fragment's refreshHandler.loadPopularVideos, the same call
 * RefreshAction makes, so every emission triggers a load.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

final class TimestampConsumer implements Consumer {
    private final HomeFragment fragment;

    private TimestampConsumer(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(HomeFragment fragment) {
        return new TimestampConsumer(fragment);
    }

    @Override
    public void accept(Object value) throws Exception {
        fragment.refreshHandler.loadPopularVideos();
    }
}
