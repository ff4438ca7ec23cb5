/*
 * Stateless mapping function, shared as a single instance, that turns any emitted List into an
 * ImmutableList.
 */
package com.yahoo.pineapple.app.home.friends;

import com.google.common.collect.ImmutableList;

import io.reactivex.functions.Function;

import java.util.List;

final class ListCopyFunction implements Function {
  private static final ListCopyFunction INSTANCE = new ListCopyFunction();

  private ListCopyFunction() {
  }

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object object) {
    // Any null element makes copyOf throw NullPointerException.
    return ImmutableList.copyOf((List) object);
  }
}
