/*
 * Stateless RxJava filter that keeps a RoomParticipant only when
 * FriendsRepository.isAcceptedWithoutRoom returns true for it.
 */
package com.yahoo.pineapple.app.home.feed;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import io.reactivex.functions.Predicate;

final class ItemFilter implements Predicate
{
   /**
    * The class holds no state, so one shared instance serves every caller.
    */
   private static final ItemFilter INSTANCE = new ItemFilter();

   private ItemFilter()
   {
   }

   public static Predicate getInstance()
   {
      return INSTANCE;
   }

   @Override
   public boolean test(final Object o) throws Exception
   {
      return FriendsRepository.isAcceptedWithoutRoom((RoomParticipant) o);
   }
}
