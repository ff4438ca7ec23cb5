/*
 * Success consumer for searchSuggestions that passes the split terms to showSuggestions. It keeps
 * the view it was created with rather than reading the presenter's field.
 */
package com.yahoo.pineapple.app.search.presenter;

import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.app.search.view.SearchResultsView;

import io.reactivex.functions.Consumer;

final class ViewResultsConsumer implements Consumer {
    private final SearchResultsView view;

    private ViewResultsConsumer(SearchResultsView view) {
        this.view = view;
    }

    public static Consumer of(SearchResultsView view) {
        return new ViewResultsConsumer(view);
    }

    @Override
    public void accept(Object o) {
        view.showSuggestions((ImmutableList<String>) o);
    }
}
