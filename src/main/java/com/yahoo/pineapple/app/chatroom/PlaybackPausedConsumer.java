/*
 * Consumer that casts each item to PlaybackEvent.Paused and passes it, with the fragment captured
 * by create, to ChatRoomFragment.onPlaybackPaused; other event types throw ClassCastException.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class PlaybackPausedConsumer implements Consumer {
  private final ChatRoomFragment owner;

  private PlaybackPausedConsumer(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Consumer create(ChatRoomFragment owner) {
    return new PlaybackPausedConsumer(owner);
  }

  @Override
  public void accept(Object event) throws Exception {
    ChatRoomFragment.onPlaybackPaused(owner, (com.yahoo.pineapple.util.event.PlaybackEvent.Paused) event);
  }
}
