/*
 * Ignores the emitted value and replaces the home overlay container's content with a new
 * ProfileFragment, recorded on the back stack so Back undoes it.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

final class ActivityEventConsumer9 implements Consumer {
  private final HomeActivity activity;

  private ActivityEventConsumer9(HomeActivity activity) {
    this.activity = activity;
  }

  public static Consumer create(HomeActivity activity) {
    return new ActivityEventConsumer9(activity);
  }

  @Override
  public void accept(Object p1) throws Exception {
    // replace() removes whatever fragment the container holds until Back pops this entry.
    activity.getSupportFragmentManager().beginTransaction().replace(com.yahoo.pineapple.R.id.home_overlay_fragment,
        com.yahoo.pineapple.app.profile.fragment.ProfileFragment.newInstance(), "ProfileFragment").addToBackStack("ProfileFragment").commit();
  }
}
