/*
 * Function that casts each item to PermissionRequester.PermissionResult and returns the value
 * ChatRoomFragment.onPermissionResult gives for it and the captured fragment, so that return value
 * becomes the next item downstream.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Function;

final class PermissionResultMapper implements Function {
  private final ChatRoomFragment owner;

  private PermissionResultMapper(ChatRoomFragment owner) {
    this.owner = owner;
  }

  public static Function create(ChatRoomFragment owner) {
    return new PermissionResultMapper(owner);
  }

  @Override
  public Object apply(Object result) throws Exception {
    return ChatRoomFragment.onPermissionResult(owner, (com.yahoo.pineapple.util.PermissionRequester.PermissionResult) result);
  }
}
