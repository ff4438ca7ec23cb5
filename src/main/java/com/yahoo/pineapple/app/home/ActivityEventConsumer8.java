/*
 * Each emission, whatever its value, puts a new SettingsFragment in the home overlay container as
 * a back-stack entry.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

final class ActivityEventConsumer8 implements Consumer {
  private final HomeActivity activity;

  private ActivityEventConsumer8(HomeActivity activity) {
    this.activity = activity;
  }

  public static Consumer create(HomeActivity activity) {
    return new ActivityEventConsumer8(activity);
  }

  @Override
  public void accept(Object p1) throws Exception {
    // One string serves as fragment tag and back-stack name; commit() only schedules the swap.
    activity.getSupportFragmentManager().beginTransaction().replace(com.yahoo.pineapple.R.id.home_overlay_fragment,
        com.yahoo.pineapple.app.settings.SettingsFragment.newInstance(), "SettingsFragment").addToBackStack("SettingsFragment").commit();
  }
}
