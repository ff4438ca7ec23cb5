package com.yahoo.pineapple.app.friend.list;

import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.app.home.model.RoomParticipant;

/**
 * Stateless shared instance. The input must be a RoomParticipant, and it is passed on its own to
 * ImmutableList.of.
 */
final class FriendWrapFunction implements io.reactivex.functions.Function {
	private static final FriendWrapFunction INSTANCE = new FriendWrapFunction();

	private FriendWrapFunction() {}

	public static io.reactivex.functions.Function getInstance() {
		return INSTANCE;
  }

	@Override
	public Object apply(Object user) {
		return ImmutableList.of((RoomParticipant) user);
	}
}
