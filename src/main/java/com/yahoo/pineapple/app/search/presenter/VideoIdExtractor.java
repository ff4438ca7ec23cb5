/*
 * Singleton function that maps each VideoId emitted in searchVideos to its id value, which
 * CommaJoiner then joins into one string.
 */
package com.yahoo.pineapple.app.search.presenter;

import com.yahoo.pineapple.model.VideoId;

import io.reactivex.functions.Function;

final class VideoIdExtractor implements Function {
    private static final VideoIdExtractor INSTANCE = new VideoIdExtractor();

    private VideoIdExtractor() { }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object o) {
        return ((VideoId) o).id();
    }
}
