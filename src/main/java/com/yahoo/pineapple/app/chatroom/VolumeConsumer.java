/*
 * Consumer that casts each item to PlaybackEvent.Volume and passes it, with the fragment captured
 * by create, to ChatRoomFragment.onVolume; other event types throw ClassCastException.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class VolumeConsumer implements Consumer {
  private final ChatRoomFragment owner;

  private VolumeConsumer(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Consumer create(ChatRoomFragment owner) {
    return new VolumeConsumer(owner);
  }

  @Override
  public void accept(Object event) throws Exception {
    ChatRoomFragment.onVolume(owner, (com.yahoo.pineapple.util.event.PlaybackEvent.Volume) event);
  }
}
