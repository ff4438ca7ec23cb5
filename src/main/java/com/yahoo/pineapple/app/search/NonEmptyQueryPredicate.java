/*
 * A filter step in the search view's text-event pipeline that lets only non-empty queries through
 * and resets the fragment to its starting results when the text is cleared.
 */
package com.yahoo.pineapple.app.search;

import android.text.TextUtils;
import android.view.View;

import com.jakewharton.rxbinding2.support.v7.widget.SearchViewQueryTextEvent;

import io.reactivex.functions.Predicate;

final class NonEmptyQueryPredicate implements Predicate {

  private final SearchFragment fragment;

  private NonEmptyQueryPredicate(final SearchFragment fragment) {
    this.fragment = fragment;
  }

  public static Predicate create(final SearchFragment fragment) {
    return new NonEmptyQueryPredicate(fragment);
  }

  @Override
  public boolean test(Object value) throws Exception {
    SearchViewQueryTextEvent event = (SearchViewQueryTextEvent) value;

    // TextUtils.isEmpty treats both null and "" as empty, so a query made only of spaces counts as
    // non-empty and passes.
    boolean isEmpty = TextUtils.isEmpty(event.queryText());
    // The side effects run before the event is dropped: suggestions are hidden, the video list is
    // emptied and the presenter reloads its default videos, so clearing the box brings back the
    // start page.
    if (isEmpty) {
      // show a blank state results page.
      fragment.binding.suggestionList.setVisibility(View.GONE);
      fragment.videoListModel.clear();

      fragment.searchPresenter.loadVideos();
    }
    return !isEmpty;
  }
}
