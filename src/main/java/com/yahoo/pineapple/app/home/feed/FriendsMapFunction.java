package com.yahoo.pineapple.app.home.feed;

import java.util.Map;

/**
 * Stateless shared instance. It delegates to FeaturedVideoLoader.toFeaturedVideo, and input must
 * be a Map.
 */
final class FriendsMapFunction implements io.reactivex.d.h {
    private static final FriendsMapFunction instance = new FriendsMapFunction();

    private FriendsMapFunction() {
    }

    public static io.reactivex.d.h getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object o) throws Exception {
        Map<String, Object> map = (Map<String, Object>) o;
        return FeaturedVideoLoader.toFeaturedVideo(map);
    }
}
