/*
 * A Guava predicate that matches any room participant whose user id differs from the wrapper's
 * first participant, so filtering with it drops that participant and keeps everyone else.
 */
package com.yahoo.pineapple.app.home.model;

import com.google.common.base.Predicate;

final class NotFirstPredicate implements Predicate {
  private final PrivateRoomWrapper wrapper;

  private NotFirstPredicate (PrivateRoomWrapper wrapper) {
    this.wrapper = wrapper;
  }

  public static Predicate of(PrivateRoomWrapper wrapper) {
    return new NotFirstPredicate(wrapper);
  }

  /**
   * The cast throws ClassCastException for any input that is not a RoomParticipant.
   */
  @Override public boolean apply(Object inputObject) {
    RoomParticipant roomParticipant = (RoomParticipant) inputObject;
    return !roomParticipant.getUserId().equals(wrapper.firstParticipant.getUserId());
  }
}
