/*
 * Consumer that casts each item to PlaybackEvent.Playback and hands it, with the fragment captured
 * by create, to ChatRoomFragment.onPlayback; other event types throw ClassCastException.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class PlaybackConsumer implements Consumer {
  private final ChatRoomFragment owner;

  private PlaybackConsumer(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Consumer create(ChatRoomFragment owner) {
    return new PlaybackConsumer(owner);
  }

  @Override
  public void accept(Object event) throws Exception {
    ChatRoomFragment.onPlayback(owner, (com.yahoo.pineapple.util.event.PlaybackEvent.Playback) event);
  }
}
