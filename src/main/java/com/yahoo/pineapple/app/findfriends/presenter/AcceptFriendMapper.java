/*
 * Turns each emitted friend request into the stream returned by its accept() call, for use in
 * flatMap.
 */
package com.yahoo.pineapple.app.findfriends.presenter;

import com.yahoo.pineapple.model.FriendRequest;

import io.reactivex.functions.Function;

final class AcceptFriendMapper implements Function {

  private static final AcceptFriendMapper INSTANCE = new AcceptFriendMapper();

  private AcceptFriendMapper() {}

  public static Function getInstance() {
    return INSTANCE;
  }

  @Override
  public Object apply(Object request) {
    // Any item that is not a FriendRequest throws ClassCastException here, which ends the stream
    // with an error.
    return ((FriendRequest) request).accept();
  }
}
