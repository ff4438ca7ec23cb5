/*
 * Consumer that casts each item to Event.ImageWithTitle and hands it, together with the fragment
 * captured by create, to ChatRoomFragment.onImageWithTitle; mismatched types throw.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class ImageWithTitleConsumer implements Consumer {
  private final ChatRoomFragment owner;

  private ImageWithTitleConsumer(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Consumer create(ChatRoomFragment owner) {
    return new ImageWithTitleConsumer(owner);
  }

  @Override
  public void accept(Object event) throws Exception {
    ChatRoomFragment.onImageWithTitle(owner, (com.yahoo.pineapple.util.event.Event.ImageWithTitle) event);
  }
}
