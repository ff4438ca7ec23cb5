/*
 * Consumer that casts each item to Event.Dismiss and hands it, with the fragment captured by
 * create, to ChatRoomFragment.onDismiss; other types throw ClassCastException.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class DismissConsumer implements Consumer {
  private final ChatRoomFragment owner;

  private DismissConsumer(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Consumer create(ChatRoomFragment owner) {
    return new DismissConsumer(owner);
  }

  @Override
  public void accept(Object event) throws Exception {
    ChatRoomFragment.onDismiss(owner, (com.yahoo.pineapple.util.event.Event.Dismiss) event);
  }
}
