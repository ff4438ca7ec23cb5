/*
 * Stateless, shared map step that wraps a fetched User in a RoomParticipant; input that is not a
 * User throws ClassCastException.
 */
package com.yahoo.pineapple.app.profile.presenter;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.User;

import io.reactivex.functions.Function;

final class ProfileMapper implements Function {
  private static final ProfileMapper INSTANCE = new ProfileMapper();

  private ProfileMapper() {}

  public static Function getInstance() { return INSTANCE; }

  @Override
  public Object apply(Object parseObject) {
    return new RoomParticipant(((User)parseObject));
  }

}
