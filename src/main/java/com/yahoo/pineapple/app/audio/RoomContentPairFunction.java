/*
 * Combines a RoomContent and a Double into a Pair in that order, which is the shape
 * RoomContentFunction casts its input to; the stateless INSTANCE is shared, and wrong argument
 * types fail on the casts.
 */
package com.yahoo.pineapple.app.audio;

import android.support.v4.util.Pair;

import com.yahoo.pineapple.model.RoomContent;

import io.reactivex.functions.BiFunction;

final class RoomContentPairFunction implements BiFunction {
  private static final RoomContentPairFunction INSTANCE = new RoomContentPairFunction();

  private RoomContentPairFunction() {
  }

  public static BiFunction instance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object content, Object value) {
    return new Pair<>((RoomContent) content,(Double) value);
  }
}
