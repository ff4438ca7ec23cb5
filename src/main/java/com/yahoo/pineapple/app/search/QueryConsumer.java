package com.yahoo.pineapple.app.search;

import com.e.b.b.b.a.d_2;
import com.google.a.a.s;

import io.reactivex.d.g;

/**
 * When event.c() is true, the space-normalized text starts a video search. Otherwise the raw text
 * requests suggestions.
 */
final class QueryConsumer implements g {

  private final SearchFragment fragment;

  private QueryConsumer(final SearchFragment fragment) {
    this.fragment = fragment;
  }

  public static g create(final SearchFragment fragment) {
    return new QueryConsumer(fragment);
  }

  @Override
  public void accept(Object value) throws Exception {
    d_2 event = (d_2) value;

    String localQuery = event.b().toString();
    if (event.c()) {
      // split the query on spaces and join the parts again with single spaces
      String query = com.google.a.a.i.a(' ')
          .a(s.a(' ').b().a().a(localQuery));

      fragment.searchPresenter.searchVideos(query);
    } else {
      // Suggestions receive the text unchanged, so repeated spaces are kept here.
      fragment.searchPresenter.searchSuggestions(localQuery);
    }
  }
}
