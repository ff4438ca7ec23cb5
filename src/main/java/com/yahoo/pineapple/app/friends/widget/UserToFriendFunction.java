/*
 * Builds the RoomParticipant the fragment displays from a loaded User, restoring the flags, status
 * and nickname that newInstance copied from the original participant into the arguments.
 */
package com.yahoo.pineapple.app.friends.widget;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.User;

final class UserToFriendFunction implements io.reactivex.functions.Function {
	private final UserWidgetFragment fragment;

	private UserToFriendFunction(UserWidgetFragment fragment) {
		this.fragment = fragment;
	}

	public static io.reactivex.functions.Function create(UserWidgetFragment fragment) {
		return new UserToFriendFunction(fragment);
  }

	@Override
	public Object apply(Object user) throws Exception {
		// isSelf carries the muted flag and isFromCurrentUser the pinned flag, as the builder
		// stores them; friendState is null when no status was passed.
		RoomParticipant participant = new RoomParticipant((User) user);
		participant.setMuted(this.fragment.isSelf);
		participant.setPinned(this.fragment.isFromCurrentUser);
		participant.setStatus(this.fragment.friendState);
		participant.setCustomNickname(this.fragment.contactName);
		return participant;
	}
}
