/*
 * Stateless error Consumer with a single shared instance; it casts each error to Throwable and
 * logs it through Timber.e, leaving the stream otherwise untouched.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ImageWithTitleErrorLogConsumer implements Consumer {
  private static final ImageWithTitleErrorLogConsumer instance = new ImageWithTitleErrorLogConsumer();

  private ImageWithTitleErrorLogConsumer(
      ) {
  }

  public static Consumer instance() {
    return instance;
  }

  @Override
  public void accept(Object error) {
    Timber.e((Throwable) error);
  }
}
