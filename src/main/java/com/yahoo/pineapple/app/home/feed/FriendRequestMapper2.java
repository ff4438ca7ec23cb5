/*
 * Stateless RxJava mapper that passes each FriendRequest to FriendsRepository.fetchRecipient and
 * returns the result, shared through one instance.
 */
package com.yahoo.pineapple.app.home.feed;

import com.yahoo.pineapple.model.FriendRequest;
import io.reactivex.functions.Function;

final class FriendRequestMapper2 implements Function
{
   private static final FriendRequestMapper2 INSTANCE = new FriendRequestMapper2();

   private FriendRequestMapper2()
   {
   }

   public static Function getInstance()
   {
      return INSTANCE;
   }

   @Override
   public Object apply(final Object o) throws Exception
   {
      // Any other input type fails this cast with ClassCastException.
      return FriendsRepository.fetchRecipient((FriendRequest) o);
   }
}
