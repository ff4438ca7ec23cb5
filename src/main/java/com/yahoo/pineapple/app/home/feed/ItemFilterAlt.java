/*
 * Stateless RxJava filter that keeps a RoomParticipant only when FriendsRepository.isPending
 * returns true for it.
 */
package com.yahoo.pineapple.app.home.feed;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import io.reactivex.functions.Predicate;

final class ItemFilterAlt implements Predicate
{
   private static final ItemFilterAlt INSTANCE = new ItemFilterAlt();

   private ItemFilterAlt()
   {
   }

   public static Predicate getInstance()
   {
      return INSTANCE;
   }

   @Override
   public boolean test(final Object o) throws Exception
   {
      // Input of any other type throws ClassCastException, which RxJava reports as a stream error.
      return FriendsRepository.isPending((RoomParticipant) o);
   }
}
