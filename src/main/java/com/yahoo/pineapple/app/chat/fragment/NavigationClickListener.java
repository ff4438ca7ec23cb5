/*
 * Handles taps on the toolbar's close icon: it first emits a Stop event on the fragment's event
 * bus, then pops the top entry of the activity's support fragment back stack.
 */
package com.yahoo.pineapple.app.chat.fragment;

import android.view.View;

import com.yahoo.pineapple.util.event.Event;

final class NavigationClickListener implements View.OnClickListener {
    private final FindFriendsFragment fragment;

    private NavigationClickListener(FindFriendsFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FindFriendsFragment fragment) {
        return new NavigationClickListener(fragment);
    }

    @Override public void onClick(View v) {
        fragment.eventBus.emit(new Event.Stop());

        fragment.getActivity().getSupportFragmentManager().popBackStack();
    }
}
