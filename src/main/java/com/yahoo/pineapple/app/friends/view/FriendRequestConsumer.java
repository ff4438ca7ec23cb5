/*
 * On an Event.Selected, redraws the fragment's request section without the selected participant.
 */
package com.yahoo.pineapple.app.friends.view;

import com.google.common.collect.Iterables;
import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class FriendRequestConsumer implements Consumer {

    private final MyFriendsFragment fragment;

    private FriendRequestConsumer(MyFriendsFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(MyFriendsFragment fragment) {
        return new FriendRequestConsumer(fragment);
    }

    @Override
    public void accept(Object event) throws Exception {
        Event.Selected selected = (Event.Selected) event;
        // Filters the fragment's current friendRequests snapshot by user id and passes a fresh
        // immutable copy to appendItems, which redraws the section. For example, requests A, B, C
        // with B selected become A, C.
        fragment.appendItems(ImmutableList.copyOf(Iterables.filter(
                fragment.friendRequests,
                ExcludeRequestPredicate.create(selected)
        )));
    }

}
