/*
 * Consumer that casts each item to Event.ImageAvailable and passes it with the fragment captured
 * by create to ChatRoomFragment.onImageAvailable; other event types fail the cast.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class ImageAvailableConsumer implements Consumer {
  private final ChatRoomFragment owner;

  private ImageAvailableConsumer(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Consumer create(ChatRoomFragment owner) {
    return new ImageAvailableConsumer(owner);
  }

  @Override
  public void accept(Object event) throws Exception {
    ChatRoomFragment.onImageAvailable(owner, (com.yahoo.pineapple.util.event.Event.ImageAvailable) event);
  }
}
