/*
 * Passes an item only when it is Boolean true; the single stateless INSTANCE is shared, and a null
 * or non-Boolean item makes test throw on the cast or the unboxing.
 */
package com.yahoo.pineapple.app.audio;

import io.reactivex.functions.Predicate;

final class FlagPredicate implements Predicate {
  private static final FlagPredicate INSTANCE = new FlagPredicate();

  private FlagPredicate() {
  }

  public static Predicate instance() {
    return INSTANCE;
  }

  @Override
  public boolean test(Object flag) throws Exception {
    return (Boolean) flag;
  }
}
