/*
 * Stateless RxJava function that turns a List into an Observable of its elements, served as one
 * shared instance.
 */
package com.yahoo.pineapple.app.home.feed;

import io.reactivex.functions.Function;
import java.util.List;

final class ListFlattener2 implements Function
{
   private static final ListFlattener2 INSTANCE = new ListFlattener2();

   private ListFlattener2()
   {
   }

   public static Function getInstance()
   {
      return INSTANCE;
   }

   /**
    * A null list makes fromIterable throw a NullPointerException.
    */
   @Override
   public Object apply(final Object o)
   {
      // Emits the elements of the list one by one.
      return io.reactivex.Observable.fromIterable((List) o);
   }
}
