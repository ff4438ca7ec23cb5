/*
 * Acts on each pair of expanded flag and query event built by the fragment's combined search
 * stream. An empty query clears the presenter's search when the search view is collapsed, or
 * reloads the friend list when it is expanded; a non-empty query while collapsed goes to the
 * presenter's search. A pair with an expanded view and a non-empty query matches none of the
 * branches and changes nothing.
 */
package com.yahoo.pineapple.app.chat.fragment;

import android.text.TextUtils;

import io.reactivex.functions.Consumer;

final class SearchQueryConsumer implements Consumer {
    private final FindFriendsFragment fragment;

    private SearchQueryConsumer(FindFriendsFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(FindFriendsFragment fragment) {
        return new SearchQueryConsumer(fragment);
    }

    @Override public void accept(Object object) throws Exception {
        android.support.v4.util.Pair<Boolean, com.jakewharton.rxbinding2.support.v7.widget.SearchViewQueryTextEvent> pair =
                (android.support.v4.util.Pair<Boolean, com.jakewharton.rxbinding2.support.v7.widget.SearchViewQueryTextEvent>) object;
        boolean isExpanded = pair.first;
        com.jakewharton.rxbinding2.support.v7.widget.SearchViewQueryTextEvent query = pair.second;
        // TextUtils.isEmpty treats null and zero-length text alike, so either counts as no query.
        boolean isQueryEmpty = TextUtils.isEmpty(query.queryText());

        if (!isExpanded && isQueryEmpty) {
            // Collapsed + empty query
            fragment.presenter.clearSearch();

        } else if (isExpanded && isQueryEmpty) {
            // Expanded + empty query
            fragment.loadFriendList();

        } else if (!isExpanded) {
            // Collapsed + non-empty query
            String keyword = query.queryText().toString();
            fragment.presenter.search(keyword);

            // Dismiss keyboard if required
            if (pair.second.isSubmitted()) {
                fragment.searchView.clearFocus();
            }
        }
    }
}
