/*
 * On an Event.Opened, removes the opened participant from the fragment's friends list when that
 * participant is accepted, or pending and pinned. The list is redrawn through showItems, which
 * uses the fragment's stored friends snapshot.
 */
package com.yahoo.pineapple.app.friends.view;

import com.google.common.collect.Iterables;
import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class FriendStateConsumer implements Consumer {

    private final MyFriendsFragment fragment;

    private FriendStateConsumer(MyFriendsFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(MyFriendsFragment fragment) {
        return new FriendStateConsumer(fragment);
    }

    @Override
    public void accept(Object event) throws Exception {
        // The subscription in MyFriendsFragment passes only Event.Opened, so this cast holds
        // there.
        Event.Opened opened = (Event.Opened) event;
        RoomParticipant participant = opened.getParticipant();
        // Only ACCEPTED participants, or PENDING ones that are pinned, change the friends list;
        // any other status, null included, leaves it as is.
        if (RoomParticipant.InviteStatus.ACCEPTED.equals(participant.getStatus())) {
            // Filters by user id, so every entry with that id is removed. If none matches, the
            // copy has the same contents as before.
            fragment.showItems(ImmutableList.copyOf(Iterables.filter(
                    fragment.friends,
                    ExcludeFriendPredicate.create(participant)
            )));
        } else if (RoomParticipant.InviteStatus.PENDING.equals(participant.getStatus())
                && participant.isPinned()) {
            // Performs the same removal by user id through ExcludeSameFriendPredicate.
            fragment.showItems(ImmutableList.copyOf(Iterables.filter(
                    fragment.friends,
                    ExcludeSameFriendPredicate.create(participant)
            )));
        }
    }

}
