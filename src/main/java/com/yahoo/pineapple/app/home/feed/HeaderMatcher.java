/*
 * Guava predicate that keeps the query string given to create and asks
 * FriendsRepository.roomHasUser whether each RoomParticipants value matches it.
 */
package com.yahoo.pineapple.app.home.feed;

import com.google.common.base.Predicate;
import com.yahoo.pineapple.app.home.model.RoomParticipants;

final class HeaderMatcher implements Predicate
{
   private final String query;

   private HeaderMatcher(final String query)
   {
      this.query = query;
   }

   /**
    * Each call builds a new matcher bound to its own query.
    */
   public static Predicate create(final String s) {
      return new HeaderMatcher(s);
   }

   @Override
   public boolean apply(final Object o)
   {
      return FriendsRepository.roomHasUser(query, (RoomParticipants) o);
   }
}
