/*
 * Consumer that casts each item to PlaybackEvent.Started and hands it, with the fragment captured
 * by create, to ChatRoomFragment.onPlaybackStarted; mismatched types throw ClassCastException.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class PlaybackStartedConsumer implements Consumer {
  private final ChatRoomFragment owner;

  private PlaybackStartedConsumer(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Consumer create(ChatRoomFragment owner) {
    return new PlaybackStartedConsumer(owner);
  }

  @Override
  public void accept(Object event) throws Exception {
    ChatRoomFragment.onPlaybackStarted(owner, (com.yahoo.pineapple.util.event.PlaybackEvent.Started) event);
  }
}
