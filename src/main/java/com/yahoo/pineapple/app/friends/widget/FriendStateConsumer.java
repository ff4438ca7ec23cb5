/*
 * Runs when the friend built from User.byId reaches the UI scheduler. It binds a
 * FriendItemPresenter for that friend, runs RefreshAction after 10 ms, and subscribes
 * FriendActionConsumer to Pause events. Both subscriptions end at DESTROY_VIEW, so neither one
 * touches a binding whose view is gone.
 */
package com.yahoo.pineapple.app.friends.widget;

import com.yahoo.pineapple.app.friend.item.FriendItemPresenter;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.util.event.Event;

import java.util.concurrent.TimeUnit;

final class FriendStateConsumer implements io.reactivex.functions.Consumer {
	private final UserWidgetFragment fragment;

	private FriendStateConsumer(UserWidgetFragment fragment) {
		this.fragment = fragment;
  }

	public static io.reactivex.functions.Consumer create(UserWidgetFragment fragment) {
		return new FriendStateConsumer(fragment);
  }

	@Override
	public void accept(Object friend) throws Exception {
		RoomParticipant presenterFriend = (RoomParticipant) friend;
		this.fragment.binding.setItem(new FriendItemPresenter(fragment, presenterFriend));
		// The short timer moves RefreshAction to a later turn on uiScheduler instead of running it
		// right after setItem.
		io.reactivex.Completable.timer(10, TimeUnit.MILLISECONDS)
				.observeOn(this.fragment.uiScheduler)
				.compose(this.fragment.<Long>bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW))
				.subscribe(RefreshAction.create(fragment), ErrorLogConsumer3.getInstance());
		// Every call adds a new Pause subscription, and each one holds the friend from its own
		// call.
		this.fragment.eventBus.ofType(Event.Pause.class)
				.observeOn(this.fragment.uiScheduler)
				.compose(this.fragment.<Event>bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW))
				.subscribe(FriendActionConsumer.create(fragment, presenterFriend),
						ErrorLogConsumer4.getInstance());
	}
}
