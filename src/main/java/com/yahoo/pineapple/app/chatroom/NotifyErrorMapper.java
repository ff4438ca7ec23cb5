/*
 * Function that maps a Throwable to a value through ChatRoomFragment.mapError, passing the
 * fragment captured by create; input that is not a Throwable fails the cast.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Function;

final class NotifyErrorMapper implements Function {
  private final ChatRoomFragment owner;

  private NotifyErrorMapper(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Function create(ChatRoomFragment owner) {
    return new NotifyErrorMapper(owner);
  }

  @Override
  public Object apply(Object error) throws Exception {
    return ChatRoomFragment.mapError(owner, (Throwable) error);
  }
}
