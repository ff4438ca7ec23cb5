/*
 * Extends RoomParticipants with a Role and two designated participants, and uses the package
 * predicates to treat those two apart from everyone else. getSortedParticipants and isFull both
 * match by user id against firstParticipant and secondParticipant, so those fields must be
 * non-null before either is called. Equality adds the role and both designated participants to the
 * parent's check of the room id and participant set.
 */
package com.yahoo.pineapple.app.home.model;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.yahoo.pineapple.model.Room;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A room with a role and two designated participants.
 */
public class PrivateRoomWrapper extends RoomParticipants {
  /**
   * Role in a private room, written as "manager", "vip", "invited" or "notinvited".
   */
  public enum Role {
    MODERATOR,
    VIP,
    INVITED,
    NOT_INVITED;

    /**
     * Maps the stored strings back to roles, with "manager" mapping to MODERATOR. Any other string
     * throws IllegalStateException, and a null string throws NullPointerException at the first
     * comparison.
     */
    public static Role fromString(String role) {
      if (role.equals("manager")) {
        return MODERATOR;
      } else if (Objects.equals(role, "vip")) {
        return VIP;
      } else if (Objects.equals(role, "invited")) {
        return INVITED;
      } else if (Objects.equals(role, "notinvited")) {
        return NOT_INVITED;
      }
      throw new IllegalStateException();
    }

    @Override
    public String toString() {
      // Inverse of fromString, so a role written out with toString reads back as the same
      // constant.
      if (this == MODERATOR) {
        return "manager";
      } else if (this == VIP) {
        return "vip";
      } else if (this == INVITED) {
        return "invited";
      } else if (this == NOT_INVITED) {
        return "notinvited";
      }
      throw new IllegalStateException();
    }
  }

  /**
   * Package-private so the predicates in this package can read them directly.
   */
  final RoomParticipant firstParticipant;
  final RoomParticipant secondParticipant;
  private final Role role;

  public PrivateRoomWrapper(Room privateRoom, List<RoomParticipant> participants, Role role,
                     RoomParticipant firstParticipant, RoomParticipant secondParticipant) {
    super(privateRoom, participants);
    this.role = role;
    this.firstParticipant = firstParticipant;
    this.secondParticipant = secondParticipant;
  }

  public Role getRole() {
    return role;
  }

  public RoomParticipant getFirstParticipant() {
    return firstParticipant;
  }

  public RoomParticipant getSecondParticipant() {
    return secondParticipant;
  }

  public List<RoomParticipant> getSortedParticipants() {
    // Copies the participant list and removes every entry whose user id matches either designated
    // participant. The others stay in their stored order, and the stored list itself is left
    // unchanged.
    List<RoomParticipant> rearrangedParticipants = new ArrayList<RoomParticipant>(getParticipants());
    Iterables.removeIf(rearrangedParticipants, Predicates.or(SameAsFirstPredicate.of(this), SameAsSecondPredicate.of(this)));
    return rearrangedParticipants;
  }

  public boolean hasFirstParticipant() {
    return containsParticipant(firstParticipant.getUserId());
  }

  public boolean hasSecondParticipant() {
    return containsParticipant(secondParticipant.getUserId());
  }

  private int countActiveParticipants() {
    // Counts participants whose user id matches neither designated participant. For example, seven
    // participants that include both designated users gives 5.
    return Iterables.size(Iterables.filter(getParticipants(),
        Predicates.and(
            NotFirstPredicate.of(this),
            NotSecondPredicate.of(this))));
  }

  @Override
  public boolean isFull() {
    // Replaces the parent's limit of 6 total entries with 5 non-designated entries, so the two
    // designated users never count toward fullness.
    return countActiveParticipants() >= 5;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass check means a plain RoomParticipants never equals a wrapper, which keeps equals
    // symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    final PrivateRoomWrapper that = (PrivateRoomWrapper) o;

    return getRole() == that.getRole()
        && getFirstParticipant().equals(that.getFirstParticipant())
        && getSecondParticipant().equals(that.getSecondParticipant());
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + getRole().hashCode();
    result = 31 * result + getFirstParticipant().hashCode();
    result = 31 * result + getSecondParticipant().hashCode();
    return result;
  }
}
