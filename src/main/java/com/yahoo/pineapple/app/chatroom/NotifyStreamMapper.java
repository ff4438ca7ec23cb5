package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Function;

final class NotifyStreamMapper implements Function {
  private final ChatRoomFragment owner;

  private NotifyStreamMapper(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Function create(ChatRoomFragment owner) {
    return new NotifyStreamMapper(owner);
  }

  @Override
  public Object apply(Object stream) throws Exception {
    // Each io.reactivex.observables.GroupedObservable item goes with the owner to mapNotifyStream; other types throw.
    return ChatRoomFragment.mapNotifyStream(owner, (io.reactivex.observables.GroupedObservable) stream);
  }
}
