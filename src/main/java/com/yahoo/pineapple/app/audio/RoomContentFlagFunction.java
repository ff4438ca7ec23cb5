/*
 * Maps any input, such as a flag, to a Maybe that emits the RoomContent captured at creation and
 * then completes; the input value itself is never read.
 */
package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.model.RoomContent;

import io.reactivex.functions.Function;

final class RoomContentFlagFunction implements Function {
  private final RoomContent content;

  private RoomContentFlagFunction(RoomContent content) {
    this.content = content;
  }

  public static Function create(RoomContent content) {
    return new RoomContentFlagFunction(content);
  }

  @Override
  public Object apply(Object flag) throws Exception {
    return io.reactivex.Single.just(content).toMaybe();
  }
}
