package com.yahoo.pineapple.app.findfriends.presenter;

import android.support.v4.h.j;

import com.google.a.c.af;

import io.reactivex.d.c_2;

import java.util.List;

/**
 * Same pairing as FriendsPairCreator: friends map first and user list second, as SearchConsumer
 * casts them.
 */
final class SearchPairCreator implements c_2 {

  private static final SearchPairCreator INSTANCE = new SearchPairCreator();

  private SearchPairCreator() {}

  public static c_2 getInstance() {
    return INSTANCE;
  }

  @Override
  public Object b(Object t1, Object t2) {
    return new j<>((af) t1, (List) t2);
  }

}
