/*
 * Success consumer for loadVideos that shows the popular videos with the pagination flag false,
 * unlike search results, which pass true.
 */
package com.yahoo.pineapple.app.search.presenter;

import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.model.Video;

import io.reactivex.functions.Consumer;

final class VideoResultsConsumer implements Consumer {
    private final SearchPresenter presenter;

    private VideoResultsConsumer(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    public static Consumer of(SearchPresenter presenter) {
        return new VideoResultsConsumer(presenter);
    }

    @Override
    public void accept(Object o) throws Exception {
        // The view is read from the presenter at delivery time, so after detach this reaches
        // NIL_VIEW.
        presenter.view.showVideos((ImmutableList<Video>) o, false);
    }
}
