package com.yahoo.pineapple.app.findfriends.presenter;

import io.reactivex.d.g;

/**
 * loadFriends errors are only logged, and the view keeps its previous lists.
 */
final class FriendsErrorLogger implements g<Throwable> {

  private static final FriendsErrorLogger INSTANCE = new FriendsErrorLogger();

  private FriendsErrorLogger() { }

  public static g<Throwable> getInstance() {
    return INSTANCE;
  }

  @Override
  public void accept(Throwable received) {
    f.a.a_2.a(received);
  }
}
