/*
 * Whenever its stream emits, sends a RoomContentSignal built from the captured content and user
 * action over the presenter's TokBox session, addressed by the current room's tag; the emitted
 * value is ignored.
 */
package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.model.RoomContent;
import com.yahoo.pineapple.model.RoomContentSignal;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

final class UserActionConsumer implements Consumer {
  private final RoomSessionManager presenter;
  private final RoomContent content;
  private final RoomContentSignal.UserAction action;

  private UserActionConsumer(RoomSessionManager presenter, RoomContent content,
      RoomContentSignal.UserAction action) {
    this.presenter = presenter;
    this.content = content;
    this.action = action;
  }

  public static Consumer create(RoomSessionManager presenter, RoomContent content,
      RoomContentSignal.UserAction action) {
    return new UserActionConsumer(presenter,content,action);
  }

  @Override
  public void accept(Object roomContent) throws Exception {
    // Both the session and the current room are needed, the room for its tag; when either is null,
    // the signal is dropped and only an error is logged.
    if (presenter.tokBoxSession != null && presenter.currentRoom != null) {
      com.yahoo.pineapple.model.RoomContentSignal signal = new com.yahoo.pineapple.model.RoomContentSignal(content);
      signal.setUserAction(action);
      presenter.tokBoxSession.sendSignal(presenter.currentRoom.getTag(), signal);
    } else {
      Timber.e("We lost session while sending video paused signal");
    }
  }
}
