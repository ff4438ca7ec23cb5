/*
 * Function bound to one VideoRepository that turns the comma-joined id string into a
 * fetchVideoDetails call; searchVideos flatMaps a Single over it, so the result must be a
 * SingleSource.
 */
package com.yahoo.pineapple.app.search.presenter;

import com.yahoo.pineapple.app.home.feed.VideoRepository;

import io.reactivex.functions.Function;

final class SuggestionLookup implements Function {
    private final VideoRepository repository;

    private SuggestionLookup(VideoRepository repository) {
        this.repository = repository;
    }

    public static Function of(VideoRepository repository) {
        return new SuggestionLookup(repository);
    }

    @Override
    public Object apply(Object o) {
        return repository.fetchVideoDetails((String) o);
    }
}
