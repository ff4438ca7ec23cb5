/*
 * Consumer that casts each item to PlaybackEvent.Ended and passes it, together with the fragment
 * captured by create, to ChatRoomFragment.onPlaybackEnded; mismatched types fail the cast.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class PlaybackEndedConsumer implements Consumer {
  private final ChatRoomFragment owner;

  private PlaybackEndedConsumer(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Consumer create(ChatRoomFragment owner) {
    return new PlaybackEndedConsumer(owner);
  }

  @Override
  public void accept(Object event) throws Exception {
    ChatRoomFragment.onPlaybackEnded(owner, (com.yahoo.pineapple.util.event.PlaybackEvent.Ended) event);
  }
}
