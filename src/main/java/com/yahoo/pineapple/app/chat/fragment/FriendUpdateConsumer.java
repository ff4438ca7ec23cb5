/*
 * Forwards each Deselected event from the fragment's event bus to updateFriend with its
 * participant; the cast relies on the stream being filtered with ofType(Event.Deselected.class),
 * as onStart does.
 */
package com.yahoo.pineapple.app.chat.fragment;

import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class FriendUpdateConsumer implements Consumer {
    private final FindFriendsFragment fragment;

    private FriendUpdateConsumer(FindFriendsFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(FindFriendsFragment fragment) {
        return new FriendUpdateConsumer(fragment);
    }

    @Override public void accept(Object object) throws Exception {
        fragment.updateFriend(((Event.Deselected) object).getParticipant());
    }
}
