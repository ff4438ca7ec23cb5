/*
 * Casts each item to Event.Link and hands its URL and new-window flag to
 * HomeActivity.showUserList(); an item of any other type fails the cast and nothing is called.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

final class ActivityEventConsumer6 implements Consumer {
  private final HomeActivity activity;

  private ActivityEventConsumer6(HomeActivity activity) {
    this.activity = activity;
  }

  public static Consumer create(HomeActivity activity) {
    return new ActivityEventConsumer6(activity);
  }

  @Override
  public void accept(Object p1) throws Exception {
    activity.showUserList(((com.yahoo.pineapple.util.event.Event.Link) p1).getUrl(), ((com.yahoo.pineapple.util.event.Event.Link) p1).isNewWindow());
  }
}
