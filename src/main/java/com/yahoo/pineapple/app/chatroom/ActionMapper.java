/*
 * Function that casts each item to Event.Action and returns what ChatRoomFragment.mapAction yields
 * for that item and the captured fragment; other item types throw ClassCastException.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Function;

final class ActionMapper implements Function {
  private final ChatRoomFragment owner;

  private ActionMapper(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Function create(ChatRoomFragment owner) {
    return new ActionMapper(owner);
  }

  @Override
  public Object apply(Object value) throws Exception {
    return ChatRoomFragment.mapAction(owner, (com.yahoo.pineapple.util.event.Event.Action) value);
  }
}
