/*
 * Shows a SearchFragment, built from the Event.Enable flag, in the home overlay container as a
 * back-stack entry.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

final class ActivityEventConsumer4 implements Consumer {
  private final HomeActivity activity;

  private ActivityEventConsumer4(HomeActivity activity) {
    this.activity = activity;
  }

  public static Consumer create(HomeActivity activity) {
    return new ActivityEventConsumer4(activity);
  }

  @Override
  public void accept(Object p1) throws Exception {
    // Items of another type fail the cast; Back pops this entry and restores what the overlay held
    // before.
    activity.getSupportFragmentManager().beginTransaction().replace(com.yahoo.pineapple.R.id.home_overlay_fragment,
        com.yahoo.pineapple.app.search.SearchFragment.newInstance(((com.yahoo.pineapple.util.event.Event.Enable) p1).isEnabled()),
        "SearchVideoFragment").addToBackStack("SearchVideoFragment").commit();
  }
}
