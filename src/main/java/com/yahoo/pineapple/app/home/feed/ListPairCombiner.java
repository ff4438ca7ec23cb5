/*
 * Stateless RxJava BiFunction that combines two lists by passing both, in argument order, to
 * FriendsRepository.concat.
 */
package com.yahoo.pineapple.app.home.feed;

import io.reactivex.functions.BiFunction;
import java.util.List;

final class ListPairCombiner implements BiFunction
{
   private static final ListPairCombiner INSTANCE = new ListPairCombiner();

   private ListPairCombiner()
   {
   }

   public static BiFunction getInstance()
   {
      return INSTANCE;
   }

   @Override
   public Object apply(final Object o, final Object o2) throws Exception
   {
      // Both arguments must be List instances, or the cast throws.
      return FriendsRepository.concat((List) o, (List) o2);
   }
}
