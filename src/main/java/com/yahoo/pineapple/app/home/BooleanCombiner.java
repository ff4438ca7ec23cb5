/*
 * Stateless shared combiner returning true unless the first Boolean is true and the second false:
 * (true,false) gives false, every other pair true.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.BiFunction;

final class BooleanCombiner implements BiFunction {
  private static final BooleanCombiner INSTANCE = new BooleanCombiner();

  private BooleanCombiner() {}

  public static BiFunction getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object p1, Object p2) throws Exception {
    return !(Boolean) p1 || (Boolean) p2;
  }
}
