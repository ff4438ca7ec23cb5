/*
 * Stateless, single-instance Function that returns getAction of each Event.Action item; an item of
 * any other type throws ClassCastException at the cast.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Function;

final class ActionValueGetter implements Function {
  private static final ActionValueGetter instance = new ActionValueGetter();

  private ActionValueGetter(
      ) {
  }

  public static Function instance() {
    return instance;
  }

  @Override
  public Object apply(Object event) {
    return ((com.yahoo.pineapple.util.event.Event.Action) event).getAction();
  }
}
