/*
 * Logs errors from the friend-requests load; the view is not told.
 */
package com.yahoo.pineapple.app.findfriends.presenter;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class FriendRequestsErrorLogger implements Consumer<Throwable> {

  private static final FriendRequestsErrorLogger INSTANCE = new FriendRequestsErrorLogger();

  private FriendRequestsErrorLogger() { }

  public static Consumer<Throwable> getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Throwable received) {
    // Only logs; the lists the view shows stay as they were.
    Timber.e(received);
  }
}
