/*
 * Handles each Event.Selected by asking the fragment's presenter to remove the selected
 * participant's user id from its online friends.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class BookmarkConsumer implements Consumer {
    private final HomeFragment fragment;

    private BookmarkConsumer(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(HomeFragment fragment) {
        return new BookmarkConsumer(fragment);
    }

    @Override
    public void accept(Object value) throws Exception {
        // The id is read through getParticipant, so a null participant throws
        // NullPointerException.
        fragment.presenter.removeOnlineFriend(((Event.Selected) value).getParticipant().getUserId());
    }
}
