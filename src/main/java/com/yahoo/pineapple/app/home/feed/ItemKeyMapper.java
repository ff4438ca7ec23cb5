/*
 * Stateless Guava function that maps each RoomParticipant to the value of its getUserId, served as
 * one shared instance.
 */
package com.yahoo.pineapple.app.home.feed;

import com.google.common.base.Function;
import com.yahoo.pineapple.app.home.model.RoomParticipant;

final class ItemKeyMapper implements Function
{
   private static final ItemKeyMapper INSTANCE = new ItemKeyMapper();

   private ItemKeyMapper()
   {
   }

   public static Function getInstance()
   {
      return INSTANCE;
   }

   @Override
   public Object apply(final Object o)
   {
      // Input of any other type fails this cast.
      return ((RoomParticipant) o).getUserId();
   }
}
