/*
 * Shared stateless BiFunction that takes a RoomParticipant and a ContactsRepository.ContactLookup
 * and returns whatever UserWidgetListPresenter.combineWithContact builds from the pair.
 */
package com.yahoo.pineapple.app.friend.list;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.util.contacts.ContactsRepository;

final class UserFriendCombiner implements io.reactivex.functions.BiFunction {
	private static final UserFriendCombiner INSTANCE = new UserFriendCombiner();

	private UserFriendCombiner() {}

	public static io.reactivex.functions.BiFunction getInstance() {
		return INSTANCE;
	}

	@Override
	public Object apply(Object userFriend, Object contactLookup) throws Exception {
		// A wrong argument type throws ClassCastException here, and the throws clause lets any
		// exception from combineWithContact reach the stream as an error.
		return UserWidgetListPresenter
				.combineWithContact((RoomParticipant) userFriend, (ContactsRepository.ContactLookup) contactLookup);
	}
}
