/*
 * Shared, stateless BiFunction used when FriendsRepository zips the suggested-users pairs with a
 * contact lookup. It sets each participant's custom nickname from the matching contact and returns
 * the same list, with the Integer halves untouched.
 */
package com.yahoo.pineapple.app.home.feed;

import android.support.v4.util.Pair;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.util.contacts.ContactsRepository;

import java.util.List;

final class FriendListMerger implements io.reactivex.functions.BiFunction {
    private static final FriendListMerger instance = new FriendListMerger();

    private FriendListMerger() {
    }

    public static io.reactivex.functions.BiFunction getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object o, Object o1) throws Exception {
        List<Pair<RoomParticipant, Integer>> roomParticipants = (List<Pair<RoomParticipant, Integer>>) o;
        ContactsRepository.ContactLookup contactLookup = (ContactsRepository.ContactLookup) o1;
        for (Pair<RoomParticipant, Integer> roomParticipantEntry : roomParticipants) {
            // Only the participant half is read; in FriendsRepository the Integer comes from
            // UserMapper as the mutual friend count.
            RoomParticipant roomParticipant = roomParticipantEntry.first;
            ContactsRepository.Contact contact = contactLookup.findContact(roomParticipant);
            // No contact means a null nickname, which clears any earlier one.
            String name = contact == null ? null : contact.getName();
            roomParticipant.setCustomNickname(name);
        }
        return roomParticipants;
    }
}
