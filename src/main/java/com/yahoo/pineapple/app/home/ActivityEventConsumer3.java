/*
 * For each accepted item, ignoring its value, opens the HomeActivity's drawer at the start edge,
 * which is left in left-to-right layouts and right in right-to-left ones.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

final class ActivityEventConsumer3 implements Consumer {
  private final HomeActivity activity;

  private ActivityEventConsumer3(HomeActivity activity) {
    this.activity = activity;
  }

  public static Consumer create(HomeActivity activity) {
    return new ActivityEventConsumer3(activity);
  }

  @Override
  public void accept(Object p1) throws Exception {
    activity.binding.drawerLayout.openDrawer(android.view.Gravity.START);
  }
}
