package com.yahoo.pineapple.app.home.model;

import com.google.a.a.p;

/**
 * Inverse of SameAsSecondPredicate: true when the user id differs from the second participant's.
 */
final class NotSecondPredicate implements p {
  private final PrivateRoomWrapper wrapper;

  private NotSecondPredicate (PrivateRoomWrapper wrapper) {
    this.wrapper = wrapper;
  }

  public static p of(PrivateRoomWrapper wrapper) {
    return new NotSecondPredicate(wrapper);
  }

  @Override public boolean a(Object inputObject) {
    RoomParticipant roomParticipant = (RoomParticipant) inputObject;
    return !roomParticipant.getUserId().equals(wrapper.secondParticipant.getUserId());
  }
}
