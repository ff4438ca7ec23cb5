/*
 * Combines the friends map and the matching users zipped in search into one Pair for
 * SearchConsumer.
 */
package com.yahoo.pineapple.app.findfriends.presenter;

import android.support.v4.util.Pair;

import com.google.common.collect.ImmutableMap;

import io.reactivex.functions.BiFunction;

import java.util.List;

final class SearchPairCreator implements BiFunction {

  private static final SearchPairCreator INSTANCE = new SearchPairCreator();

  private SearchPairCreator() {}

  public static BiFunction getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object t1, Object t2) {
    // The argument order must match the zip in search, or the casts throw ClassCastException.
    return new Pair<>((ImmutableMap) t1, (List) t2);
  }

}
