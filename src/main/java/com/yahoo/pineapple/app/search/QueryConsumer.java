/*
 * The last subscriber of the search text pipeline: submitted text is normalised and sent to the
 * presenter as a video search, while text still being typed is sent unchanged to fetch
 * suggestions.
 */
package com.yahoo.pineapple.app.search;

import com.jakewharton.rxbinding2.support.v7.widget.SearchViewQueryTextEvent;
import com.google.common.base.Splitter;

import io.reactivex.functions.Consumer;

final class QueryConsumer implements Consumer {

  private final SearchFragment fragment;

  private QueryConsumer(final SearchFragment fragment) {
    this.fragment = fragment;
  }

  public static Consumer create(final SearchFragment fragment) {
    return new QueryConsumer(fragment);
  }

  @Override
  public void accept(Object value) throws Exception {
    SearchViewQueryTextEvent event = (SearchViewQueryTextEvent) value;

    String localQuery = event.queryText().toString();
    // For example, submitted text "  cat   videos " splits into "cat" and "videos" once empty
    // pieces are dropped, and is searched as "cat videos".
    if (event.isSubmitted()) {
      // split the query on spaces and join the parts again with single spaces
      String query = com.google.common.base.Joiner.on(' ')
          .join(Splitter.on(' ').omitEmptyStrings().trimResults().split(localQuery));

      fragment.searchPresenter.searchVideos(query);
    } else {
      // Text that has not been submitted goes out raw, with its leading, trailing and repeated
      // spaces kept.
      fragment.searchPresenter.searchSuggestions(localQuery);
    }
  }
}
