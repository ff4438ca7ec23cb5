/*
 * Second step of sendVoiceHey: turns the wav File from createWavFile into a PokeSound built from
 * the participant's user and that file.
 */
package com.yahoo.pineapple.app.home.friends;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.RichNotificationUtil;

import io.reactivex.functions.Function;

import java.io.File;

final class PokeSoundMapper implements Function {
  private final RoomParticipant friend;

  private PokeSoundMapper(final RoomParticipant friend) {
    this.friend = friend;
  }

  public static Function create(final RoomParticipant friend) {
    return new PokeSoundMapper(friend);
  }

  @Override
  public Object apply(final Object file) throws Exception {
    return RichNotificationUtil.buildPokeSound(friend.getUser(), (File) file);
  }
}
