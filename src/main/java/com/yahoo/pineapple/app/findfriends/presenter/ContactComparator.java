/*
 * Orders participants by username using case-sensitive String.compareTo.
 */
package com.yahoo.pineapple.app.findfriends.presenter;

import com.yahoo.pineapple.app.home.model.RoomParticipant;

import java.util.Comparator;

final class ContactComparator implements Comparator<RoomParticipant> {
  private static final ContactComparator INSTANCE = new ContactComparator();

  private ContactComparator() { }

  public static Comparator<RoomParticipant> getInstance() {
    return INSTANCE;
  }

  @Override
  public int compare(RoomParticipant lhs, RoomParticipant rhs) {
    // Because the comparison is case-sensitive, "Zoe" sorts before "adam" ('Z' is 90, 'a' is 97);
    // a null username on the left side throws.
    return lhs.getUsername().compareTo(rhs.getUsername());
  }
}
