/*
 * Consumer that casts each item to PlaybackEvent.Seek and passes it with the fragment captured by
 * create to ChatRoomFragment.onSeek; other types throw.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class SeekConsumer implements Consumer {
  private final ChatRoomFragment owner;

  private SeekConsumer(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Consumer create(ChatRoomFragment owner) {
    return new SeekConsumer(owner);
  }

  @Override
  public void accept(Object event) throws Exception {
    ChatRoomFragment.onSeek(owner, (com.yahoo.pineapple.util.event.PlaybackEvent.Seek) event);
  }
}
