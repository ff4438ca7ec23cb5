/*
 * Combines the two results zipped in loadFriends into one Pair for FriendsConsumer.
 */
package com.yahoo.pineapple.app.findfriends.presenter;

import android.support.v4.util.Pair;

import com.google.common.collect.ImmutableMap;

import io.reactivex.functions.BiFunction;

import java.util.List;

final class FriendsPairCreator implements BiFunction {

  private static final FriendsPairCreator INSTANCE = new FriendsPairCreator();

  private FriendsPairCreator() {}

  public static BiFunction getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object t1, Object t2) {
    // The first argument must be the friends map and the second the user list, matching the zip
    // argument order; otherwise the casts throw.
    return new Pair<>((ImmutableMap) t1, (List) t2);
  }

}
