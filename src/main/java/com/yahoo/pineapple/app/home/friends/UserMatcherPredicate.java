/*
 * Guava predicate that returns true only for participants whose user id differs from the given
 * tag.
 */
package com.yahoo.pineapple.app.home.friends;

import com.google.common.base.Predicate;
import com.yahoo.pineapple.app.home.model.RoomParticipant;

final class UserMatcherPredicate implements Predicate {
  private final String tag;

  private UserMatcherPredicate(String tag) {
    this.tag = tag;
  }

  public static Predicate create(String tag) {
    return new UserMatcherPredicate(tag);
  }

  @Override
  public boolean apply(Object object) {
    return !((RoomParticipant) object).getUserId().equals(tag);
  }
}
