/*
 * Function that casts each item to Event.Notify and returns what ChatRoomFragment.mapNotify
 * produces for it and the captured fragment; other types throw ClassCastException.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Function;

final class NotifyMapper implements Function {
  private final ChatRoomFragment owner;

  private NotifyMapper(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Function create(ChatRoomFragment owner) {
    return new NotifyMapper(owner);
  }

  @Override
  public Object apply(Object value) throws Exception {
    return ChatRoomFragment.mapNotify(owner, (com.yahoo.pineapple.util.event.Event.Notify) value);
  }
}
