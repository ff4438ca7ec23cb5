package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;

final class ViewClickErrorLogConsumer implements Consumer {
  private static final ViewClickErrorLogConsumer instance = new ViewClickErrorLogConsumer();

  private ViewClickErrorLogConsumer(
      ) {
  }

  public static Consumer instance() {
    return instance;
  }

  @Override
  public void accept(Object error) {
    // The error must be a Throwable; the cast fails for any other object.
    f.a.a_2.a((Throwable) error);
  }
}
