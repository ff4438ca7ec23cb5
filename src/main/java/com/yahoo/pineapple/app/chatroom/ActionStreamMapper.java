package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Function;

final class ActionStreamMapper implements Function {
  private final ChatRoomFragment owner;

  private ActionStreamMapper(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Function create(ChatRoomFragment owner) {
    return new ActionStreamMapper(owner);
  }

  @Override
  public Object apply(Object stream) throws Exception {
    // Items must be io.reactivex.observables.GroupedObservable streams; each is handed to mapObservable with the owner.
    return ChatRoomFragment.mapObservable(owner, (io.reactivex.observables.GroupedObservable) stream);
  }
}
