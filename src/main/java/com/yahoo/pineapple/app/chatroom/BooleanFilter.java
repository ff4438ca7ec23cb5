/*
 * Stateless, single-instance Predicate whose keep-or-drop answer for each Boolean item is whatever
 * ChatRoomFragment.isFlagSet returns.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Predicate;

final class BooleanFilter implements Predicate {
  private static final BooleanFilter instance = new BooleanFilter();

  private BooleanFilter(
      ) {
  }

  public static Predicate instance() {
    return instance;
  }

  @Override
  public boolean test(Object value) throws Exception {
    return ChatRoomFragment.isFlagSet((Boolean) value);
  }
}
