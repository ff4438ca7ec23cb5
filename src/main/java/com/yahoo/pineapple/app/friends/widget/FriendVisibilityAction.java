package com.yahoo.pineapple.app.friends.widget;

import android.view.View;

final class FriendVisibilityAction implements io.reactivex.functions.Action {
	private final UserWidgetFragment fragment;

	private FriendVisibilityAction(UserWidgetFragment fragment) {
		this.fragment = fragment;
  }

	public static io.reactivex.functions.Action create(UserWidgetFragment fragment) {
		return new FriendVisibilityAction(fragment);
  }

	@Override
	public void run() throws Exception {
		// Checked when the timer fires, not when it was scheduled. openMenu() runs only if the layout
		// is still VISIBLE and isOpened() is false.
		if (fragment.binding.emojiMenuLayout.getVisibility() == View.VISIBLE
				&& !fragment.binding.circleMenu.isOpened()) {
			fragment.binding.circleMenu.openMenu();
		}
	}
}
