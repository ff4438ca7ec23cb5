/*
 * Stateless, shared error callback for the reload subscription; it logs the received Throwable
 * through Timber, and non-Throwable input throws ClassCastException.
 */
package com.yahoo.pineapple.app.profile.fragment;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

final class ProfileErrorConsumer implements Consumer {
  private static final ProfileErrorConsumer INSTANCE = new ProfileErrorConsumer();

  private ProfileErrorConsumer() {}

  public static Consumer getInstance() {
    return INSTANCE;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void accept(Object p1) {
    Timber.e((Throwable)p1);
  }

}
