/*
 * Success callback that delivers a mapped RoomParticipant to the view captured at creation, so
 * detaching the presenter later does not change where an in-flight result goes; other input throws
 * ClassCastException.
 */
package com.yahoo.pineapple.app.profile.presenter;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.app.profile.callback.ProfileSelectListener;

import io.reactivex.functions.Consumer;

final class ShowProfileConsumer implements Consumer {
  private final ProfileSelectListener view;

  private ShowProfileConsumer(ProfileSelectListener view) {
    this.view = view;
  }

  public static Consumer create(ProfileSelectListener view) {
    return new ShowProfileConsumer(view);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void accept(Object participant) {
    view.select((RoomParticipant)participant);
  }

}
