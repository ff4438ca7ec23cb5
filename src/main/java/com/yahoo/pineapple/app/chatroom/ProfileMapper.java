/*
 * Stateless, single-instance Function that turns each RoomParticipants item into whatever
 * ChatRoomFragment.toParticipantTag returns; it needs no fragment, so one shared instance serves
 * every caller.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Function;

final class ProfileMapper implements Function {
  private static final ProfileMapper instance = new ProfileMapper();

  private ProfileMapper(
      ) {
  }

  public static Function instance() {
    return instance;
  }

  @Override
  public Object apply(Object participants) throws Exception {
    return ChatRoomFragment.toParticipantTag((com.yahoo.pineapple.app.home.model.RoomParticipants) participants);
  }
}
