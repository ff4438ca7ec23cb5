/*
 * Casts each item to Event.Title and passes its text to HomeActivity.showUserWidget(); an item of
 * another type throws ClassCastException before the activity is touched.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

final class ActivityEventConsumer7 implements Consumer {
  private final HomeActivity activity;

  private ActivityEventConsumer7(HomeActivity activity) {
    this.activity = activity;
  }

  public static Consumer create(HomeActivity activity) {
    return new ActivityEventConsumer7(activity);
  }

  @Override
  public void accept(Object p1) throws Exception {
    activity.showUserWidget(((com.yahoo.pineapple.util.event.Event.Title) p1).getText());
  }
}
