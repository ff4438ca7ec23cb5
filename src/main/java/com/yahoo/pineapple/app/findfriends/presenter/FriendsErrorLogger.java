/*
 * Logs errors from the friends load in loadFriends, without updating the view.
 */
package com.yahoo.pineapple.app.findfriends.presenter;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class FriendsErrorLogger implements Consumer<Throwable> {

  private static final FriendsErrorLogger INSTANCE = new FriendsErrorLogger();

  private FriendsErrorLogger() { }

  public static Consumer<Throwable> getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Throwable received) {
    // The lists on screen are left unchanged when the load fails.
    Timber.e(received);
  }
}
