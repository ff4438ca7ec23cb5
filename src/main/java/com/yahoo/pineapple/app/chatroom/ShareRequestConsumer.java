/*
 * Consumer that casts each item to Event.ShareRequest and hands it, with the fragment captured by
 * create, to ChatRoomFragment.onShareRequest; other event types throw ClassCastException.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class ShareRequestConsumer implements Consumer {
  private final ChatRoomFragment owner;

  private ShareRequestConsumer(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Consumer create(ChatRoomFragment owner) {
    return new ShareRequestConsumer(owner);
  }

  @Override
  public void accept(Object event) throws Exception {
    ChatRoomFragment.onShareRequest(owner, (com.yahoo.pineapple.util.event.Event.ShareRequest) event);
  }
}
