package com.yahoo.pineapple.app.findfriends.presenter;

import io.reactivex.d.g;

/**
 * loadFriendRequests errors are only logged, and nothing changes on screen.
 */
final class FriendRequestsErrorLogger implements g<Throwable> {

  private static final FriendRequestsErrorLogger INSTANCE = new FriendRequestsErrorLogger();

  private FriendRequestsErrorLogger() { }

  public static g<Throwable> getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Throwable received) {
    f.a.a_2.a(received);
  }
}
