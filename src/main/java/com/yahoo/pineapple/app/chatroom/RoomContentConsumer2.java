/*
 * Consumer that casts each item to RoomContent and passes it, together with the fragment captured
 * by create, to ChatRoomFragment.onRoomContent; any other item type fails the cast.
 */
package com.yahoo.pineapple.app.chatroom;

import com.yahoo.pineapple.model.RoomContent;

import io.reactivex.functions.Consumer;

final class RoomContentConsumer2 implements Consumer {
  private final ChatRoomFragment owner;

  private RoomContentConsumer2(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Consumer create(ChatRoomFragment owner) {
    return new RoomContentConsumer2(owner);
  }

  @Override
  public void accept(Object content) throws Exception {
    ChatRoomFragment.onRoomContent(owner, (RoomContent) content);
  }
}
