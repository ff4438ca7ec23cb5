/*
 * Ignores the value it receives and stores the RoomContent captured at creation in the presenter's
 * roomContent field, so the presenter ends up holding that captured object rather than anything
 * the stream emitted.
 */
package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.model.RoomContent;

import io.reactivex.functions.Consumer;

final class RoomContentDisplayConsumer implements Consumer {
  private final RoomSessionManager presenter;
  private final RoomContent content;

  private RoomContentDisplayConsumer(RoomSessionManager presenter, RoomContent content) {
    this.presenter = presenter;
    this.content = content;
  }

  public static Consumer create(RoomSessionManager presenter, RoomContent content) {
    return new RoomContentDisplayConsumer(presenter,content);
  }

  @Override
  public void accept(Object roomContent) throws Exception {
    presenter.roomContent = content;
  }
}
