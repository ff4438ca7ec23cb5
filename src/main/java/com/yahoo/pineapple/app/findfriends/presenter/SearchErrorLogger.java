/*
 * Logs errors from a name search; the view keeps its previous lists.
 */
package com.yahoo.pineapple.app.findfriends.presenter;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class SearchErrorLogger implements Consumer<Throwable> {

  private static final SearchErrorLogger INSTANCE = new SearchErrorLogger();

  private SearchErrorLogger() { }

  public static Consumer<Throwable> getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Throwable received) {
    // Only logs, so a failed search shows no change on screen.
    Timber.e(received);
  }
}
