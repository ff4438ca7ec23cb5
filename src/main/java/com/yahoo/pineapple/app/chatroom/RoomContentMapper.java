/*
 * Function that, unlike the fragment-bound wrappers beside it, captures a RoomContent at create
 * time and combines it with each incoming Map through ChatRoomFragment.mapRoomContent, returning
 * that result.
 */
package com.yahoo.pineapple.app.chatroom;

import com.yahoo.pineapple.model.RoomContent;

import io.reactivex.functions.Function;

import java.util.Map;

final class RoomContentMapper implements Function {
  private final RoomContent content;

  private RoomContentMapper(RoomContent content) {
    this.content = content;
  }

  public static Function create(RoomContent content) {
    return new RoomContentMapper(content);
  }

  @Override
  public Object apply(Object value) throws Exception {
    return ChatRoomFragment.mapRoomContent(content, (Map) value);
  }
}
