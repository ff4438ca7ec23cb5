/*
 * Success consumer for searchVideos that shows the fetched videos with the pagination flag set to
 * true.
 */
package com.yahoo.pineapple.app.search.presenter;

import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.model.Video;

import io.reactivex.functions.Consumer;

final class SuggestionsConsumer implements Consumer {
    private final SearchPresenter presenter;

    private SuggestionsConsumer(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    public static Consumer of(SearchPresenter presenter) {
        return new SuggestionsConsumer(presenter);
    }

    @Override
    public void accept(Object o) throws Exception {
        // It reads presenter.view at delivery time, so results that arrive after detach go to
        // NIL_VIEW.
        presenter.view.showVideos((ImmutableList<Video>) o, true);
    }
}
