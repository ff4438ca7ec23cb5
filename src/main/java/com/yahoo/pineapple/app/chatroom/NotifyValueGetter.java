/*
 * Stateless, single-instance Function that returns getMessage of each Event.Notify item; an item
 * of any other type throws ClassCastException.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Function;

final class NotifyValueGetter implements Function {
  private static final NotifyValueGetter instance = new NotifyValueGetter();

  private NotifyValueGetter(
      ) {
  }

  public static Function instance() {
    return instance;
  }

  @Override
  public Object apply(Object event) {
    return ((com.yahoo.pineapple.util.event.Event.Notify) event).getMessage();
  }
}
