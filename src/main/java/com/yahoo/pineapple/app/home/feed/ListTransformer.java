/*
 * Stateless RxJava function that passes a whole List to FriendsRepository.indexFriends and returns
 * its result.
 */
package com.yahoo.pineapple.app.home.feed;

import io.reactivex.functions.Function;
import java.util.List;

final class ListTransformer implements Function
{
   private static final ListTransformer INSTANCE = new ListTransformer();

   private ListTransformer()
   {
   }

   public static Function getInstance()
   {
      return INSTANCE;
   }

   @Override
   public Object apply(final Object o) throws Exception
   {
      // The cast is unchecked, so element types are not verified here.
      return FriendsRepository.indexFriends((List) o);
   }
}
