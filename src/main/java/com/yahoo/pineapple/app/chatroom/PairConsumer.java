package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class PairConsumer implements Consumer {
  private final ChatRoomFragment owner;

  private PairConsumer(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Consumer create(ChatRoomFragment owner) {
    return new PairConsumer(owner);
  }

  @Override
  public void accept(Object pair) throws Exception {
    // Items must be android.support.v4.util.Pair instances; anything else fails the cast here.
    ChatRoomFragment.onPair(owner, (android.support.v4.util.Pair) pair);
  }
}
