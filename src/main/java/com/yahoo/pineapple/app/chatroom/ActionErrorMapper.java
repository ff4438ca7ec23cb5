/*
 * Function that turns a Throwable into a value by passing it, with the fragment captured by
 * create, to ChatRoomFragment.mapErrorToValue; input that is not a Throwable fails the cast.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Function;

final class ActionErrorMapper implements Function {
  private final ChatRoomFragment owner;

  private ActionErrorMapper(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Function create(ChatRoomFragment owner) {
    return new ActionErrorMapper(owner);
  }

  @Override
  public Object apply(Object error) throws Exception {
    return ChatRoomFragment.mapErrorToValue(owner, (Throwable) error);
  }
}
