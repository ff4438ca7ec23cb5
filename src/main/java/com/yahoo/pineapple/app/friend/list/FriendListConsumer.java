/*
 * Receives each list a stream emits and passes it to a UserWidgetView through setItems; the view
 * is the only state it keeps.
 */
package com.yahoo.pineapple.app.friend.list;

import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.app.roomwidget.view.UserWidgetView;

final class FriendListConsumer implements io.reactivex.functions.Consumer {
	private final UserWidgetView presenter;

	private FriendListConsumer(UserWidgetView presenter) {
		this.presenter = presenter;
	}

	public static io.reactivex.functions.Consumer create(UserWidgetView presenter) {
		return new FriendListConsumer(presenter);
	}

	@Override
	public void accept(Object friendList) {
		// The emitted value must be an ImmutableList, or this cast throws ClassCastException.
		presenter.setItems((ImmutableList) friendList);
	}
}
