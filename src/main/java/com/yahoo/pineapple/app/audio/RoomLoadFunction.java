package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.app.home.model.RoomParticipants;
import com.yahoo.pineapple.app.tokbox.listener.TokboxListener;

import io.reactivex.functions.Function;

/**
 * Adapts each RoomParticipants item into a call to RoomSessionManager.access$3700 with the
 * presenter and dataSource captured at creation.
 */
final class RoomLoadFunction implements Function {
  private final RoomSessionManager presenter;
  private final TokboxListener dataSource;

  private RoomLoadFunction(RoomSessionManager presenter, TokboxListener dataSource) {
    this.presenter = presenter;
    this.dataSource = dataSource;
  }

  public static Function create(RoomSessionManager presenter, TokboxListener dataSource) {
    return new RoomLoadFunction(presenter, dataSource);
  }

  @Override
  public Object apply(Object participants) throws Exception {
    // An item that is not RoomParticipants fails this cast with ClassCastException.
    return RoomSessionManager.access$3700(presenter,dataSource,(RoomParticipants) participants);
  }
}
