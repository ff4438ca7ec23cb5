/*
 * Guava predicate over Pair values. It keeps pairs whose first element is a participant with a
 * user id different from the tag.
 */
package com.yahoo.pineapple.app.home.friends;

import android.support.v4.util.Pair;

import com.google.common.base.Predicate;

final class NameMatcherPredicate implements Predicate {
  private final String tag;

  private NameMatcherPredicate(String tag) {
    this.tag = tag;
  }

  public static Predicate create(String tag) {
    return new NameMatcherPredicate(tag);
  }

  @Override
  public boolean apply(Object object) {
    return !((com.yahoo.pineapple.app.home.model.RoomParticipant) ((Pair) object).first).getUserId().equals(tag);
  }
}
