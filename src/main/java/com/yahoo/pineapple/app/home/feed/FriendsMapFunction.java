/*
 * Shared, stateless function that casts its input to a String-keyed map and returns
 * FeaturedVideoLoader.toFeaturedVideo for it, unchanged.
 */
package com.yahoo.pineapple.app.home.feed;

import java.util.Map;

final class FriendsMapFunction implements io.reactivex.functions.Function {
    private static final FriendsMapFunction instance = new FriendsMapFunction();

    private FriendsMapFunction() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object o) throws Exception {
        Map<String, Object> map = (Map<String, Object>) o;
        return FeaturedVideoLoader.toFeaturedVideo(map);
    }
}
