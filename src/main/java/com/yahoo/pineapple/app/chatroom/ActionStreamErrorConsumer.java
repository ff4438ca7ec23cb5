/*
 * Stateless Consumer shared through one static instance; it casts each error to Throwable and
 * passes it to ChatRoomFragment.onActionStreamError, which takes no fragment argument.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class ActionStreamErrorConsumer implements Consumer {
  private static final ActionStreamErrorConsumer instance = new ActionStreamErrorConsumer();

  private ActionStreamErrorConsumer(
      ) {
  }

  public static Consumer instance() {
    return instance;
  }

  @Override
  public void accept(Object error) throws Exception {
    ChatRoomFragment.onActionStreamError((Throwable) error);
  }
}
