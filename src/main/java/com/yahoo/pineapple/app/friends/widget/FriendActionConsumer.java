/*
 * Removes one captured friend through the fragment's presenter whenever a Pause event arrives.
 * FriendStateConsumer creates one for each friend it binds and subscribes it to
 * eventBus.ofType(Event.Pause.class).
 */
package com.yahoo.pineapple.app.friends.widget;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.util.event.Event;

final class FriendActionConsumer implements io.reactivex.functions.Consumer {

		private final UserWidgetFragment fragment;
		private final RoomParticipant friend;

		private FriendActionConsumer(UserWidgetFragment fragment, RoomParticipant friend) {
				this.fragment = fragment;
				this.friend = friend;
		}

		public static io.reactivex.functions.Consumer create(UserWidgetFragment fragment, RoomParticipant
				friend) {
				return new FriendActionConsumer(fragment, friend);
		}

		@Override
		public void accept(Object o) throws Exception {
				// The cast holds because the upstream ofType filter lets only Event.Pause items
				// through.
				Event.Pause event = (Event.Pause) o;
				this.fragment.presenter.removeFriend(friend);
		}
}
