package com.yahoo.pineapple.app.findfriends.presenter;

import android.support.v4.h.j;

import com.google.a.c.af;

import io.reactivex.d.c_2;

import java.util.List;

/**
 * Pairs the friends map and the user list, in that order, to match FriendsConsumer's casts.
 */
final class FriendsPairCreator implements c_2 {

  private static final FriendsPairCreator INSTANCE = new FriendsPairCreator();

  private FriendsPairCreator() {}

  public static c_2 getInstance() {
    return INSTANCE;
  }

  @Override
  public Object b(Object t1, Object t2) {
    return new j<>((af) t1, (List) t2);
  }

}
