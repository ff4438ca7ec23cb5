/*
 * Stateless RxJava function that turns a List into an Observable of its elements, served as one
 * shared instance.
 */
package com.yahoo.pineapple.app.home.feed;

import io.reactivex.functions.Function;
import java.util.List;

final class ItemListFlattener implements Function
{
   private static final ItemListFlattener INSTANCE = new ItemListFlattener();

   private ItemListFlattener()
   {
   }

   public static Function getInstance()
   {
      return INSTANCE;
   }

   /**
    * An empty list yields an Observable that completes without emitting anything.
    */
   @Override
   public Object apply(final Object o)
   {
      // Emits the elements of the list one by one.
      return io.reactivex.Observable.fromIterable((List) o);
   }
}
