/*
 * Each item accepted, whatever its value, closes every open drawer on the HomeActivity's binding;
 * instances come only from the static create() factory.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

final class ActivityEventConsumer2 implements Consumer {
  private final HomeActivity activity;

  private ActivityEventConsumer2(HomeActivity activity) {
    this.activity = activity;
  }

  public static Consumer create(HomeActivity activity) {
    return new ActivityEventConsumer2(activity);
  }

  @Override
  public void accept(Object p1) throws Exception {
    activity.binding.drawerLayout.closeDrawers();
  }
}
