/*
 * Takes a Pair of content and elapsed playback seconds, backdates the content's video start time
 * by that amount, and saves it through the presenter's roomService. RoomContentConsumerAction,
 * built from the presenter and the captured content, is attached to run when the save succeeds.
 */
package com.yahoo.pineapple.app.audio;

import android.support.v4.util.Pair;

import com.yahoo.pineapple.model.RoomContent;

import io.reactivex.functions.Function;

final class RoomContentFunction implements Function {
  private final RoomSessionManager presenter;
  private final RoomContent content;

  private RoomContentFunction(RoomSessionManager presenter, RoomContent content) {
    this.presenter = presenter;
    this.content = content;
  }

  public static Function create(RoomSessionManager presenter, RoomContent content) {
    return new RoomContentFunction(presenter,content);
  }

  @Override
  public Object apply(Object pair) throws Exception {
    Pair<RoomContent, Double> saved = (Pair<RoomContent, Double>) pair;
    // For example, with second = 12.5 the start time becomes now minus 12,500 ms; Math.round
    // rounds fractional milliseconds to the nearest whole one.
    return presenter.roomService.saveRoomContent(saved.first.setVideoStartTime(
            new java.util.Date(System.currentTimeMillis() - Math.round(saved.second * 1000.0))))
            .doOnSuccess(RoomContentConsumerAction.create(presenter, content));
  }
}
