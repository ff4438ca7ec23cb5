/*
 * Rx consumer that ignores the emitted value and closes every open drawer in the HomeActivity's
 * drawer layout each time an item arrives.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

final class ActivityEventConsumer1 implements Consumer {
  private final HomeActivity activity;

  private ActivityEventConsumer1(HomeActivity activity) {
    this.activity = activity;
  }

  public static Consumer create(HomeActivity activity) {
    return new ActivityEventConsumer1(activity);
  }

  @Override
  public void accept(Object p1) throws Exception {
    activity.binding.drawerLayout.closeDrawers();
  }
}
