/*
 * Guava predicate that holds a query string and asks FriendsRepository.isUser whether each
 * RoomParticipant matches it.
 */
package com.yahoo.pineapple.app.home.feed;

import com.google.common.base.Predicate;
import com.yahoo.pineapple.app.home.model.RoomParticipant;

final class ItemMatcher implements Predicate
{
   private final String query;

   private ItemMatcher(final String query)
   {
      this.query = query;
   }

   /**
    * Each call builds a new matcher bound to its own query.
    */
   public static Predicate create(final String s) {
      return new ItemMatcher(s);
   }

   @Override
   public boolean apply(final Object o)
   {
      return FriendsRepository.isUser(query, (RoomParticipant) o);
   }
}
