/*
 * When the fragment was built with the emoji chooser, shows the emoji menu layout and, 1 ms later
 * on uiScheduler, runs FriendVisibilityAction to open the circle menu. Without the chooser it does
 * nothing.
 */
package com.yahoo.pineapple.app.friends.widget;

import android.view.View;

import java.util.concurrent.TimeUnit;

final class RefreshAction implements io.reactivex.functions.Action {
	private final UserWidgetFragment fragment;

	private RefreshAction(UserWidgetFragment fragment) {
		this.fragment = fragment;
  }

	public static io.reactivex.functions.Action create(UserWidgetFragment fragment) {
		return new RefreshAction(fragment);
  }

	@Override
	public void run() throws Exception {
		// In this case onCreateView left the layout INVISIBLE; without the chooser it is GONE and
		// stays so.
		if (this.fragment.withEmojiChooser) {
			// Start hidden view animation
			this.fragment.binding.emojiMenuLayout.setVisibility(View.VISIBLE);
			// Bound until DESTROY_VIEW, so the menu is never opened on a destroyed view.
			io.reactivex.Completable.timer(1, TimeUnit.MILLISECONDS)
					.observeOn(this.fragment.uiScheduler)
					.compose(this.fragment.<Long>bindUntilEvent(com.trello.rxlifecycle2.android.FragmentEvent.DESTROY_VIEW))
					.subscribe(FriendVisibilityAction.create(fragment), ErrorLogConsumer.getInstance());
		}
	}
}
