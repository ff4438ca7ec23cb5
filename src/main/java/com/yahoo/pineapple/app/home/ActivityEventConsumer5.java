/*
 * Each emission, whatever its value, becomes one call to the HomeActivity's hideUserList(); the
 * private constructor leaves create() as the only factory.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

final class ActivityEventConsumer5 implements Consumer {
  private final HomeActivity activity;

  private ActivityEventConsumer5(HomeActivity activity) {
    this.activity = activity;
  }

  public static Consumer create(HomeActivity activity) {
    return new ActivityEventConsumer5(activity);
  }

  @Override
  public void accept(Object p1) throws Exception {
    activity.hideUserList();
  }
}
