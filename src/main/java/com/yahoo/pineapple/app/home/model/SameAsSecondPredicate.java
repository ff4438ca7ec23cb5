/*
 * A Guava predicate that matches any room participant whose user id equals the wrapper's second
 * participant. getSortedParticipants uses it to remove that participant from its copy.
 */
package com.yahoo.pineapple.app.home.model;

import com.google.common.base.Predicate;

final class SameAsSecondPredicate implements Predicate {
  private final PrivateRoomWrapper wrapper;

  private SameAsSecondPredicate (PrivateRoomWrapper wrapper) {
    this.wrapper = wrapper;
  }

  public static Predicate of(PrivateRoomWrapper wrapper) {
    return new SameAsSecondPredicate(wrapper);
  }

  @Override public boolean apply(Object inputObject) {
    // The cast throws ClassCastException for any input that is not a RoomParticipant.
    RoomParticipant roomParticipant = (RoomParticipant) inputObject;
    return roomParticipant.getUserId().equals(wrapper.secondParticipant.getUserId());
  }
}
