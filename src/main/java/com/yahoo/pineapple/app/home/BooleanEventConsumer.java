/*
 * Forwards each emitted Boolean unchanged to the HomeActivity's drawerLockSubject via onNext; an
 * item of another type fails the cast before reaching the subject.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

final class BooleanEventConsumer implements Consumer {
  private final HomeActivity activity;

  private BooleanEventConsumer(HomeActivity activity) {
    this.activity = activity;
  }

  public static Consumer create(HomeActivity activity) {
    return new BooleanEventConsumer(activity);
  }

  @Override
  public void accept(Object p1) throws Exception {
    activity.drawerLockSubject.onNext((Boolean) p1);
  }
}
