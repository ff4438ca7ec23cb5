/*
 * Shared, stateless BiFunction that zips a participant list with a contact lookup. It stamps each
 * participant with the matching contact's name as its custom nickname and returns the same list
 * object, not a copy.
 */
package com.yahoo.pineapple.app.home.feed;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.util.contacts.ContactsRepository;

import java.util.List;

final class FriendListCombiner implements io.reactivex.functions.BiFunction {
    private static final FriendListCombiner instance = new FriendListCombiner();

    private FriendListCombiner() {
    }

    public static io.reactivex.functions.BiFunction getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object o, Object o1) throws Exception {
        List<RoomParticipant> list = (List<RoomParticipant>) o;
        ContactsRepository.ContactLookup contactLookup = (ContactsRepository.ContactLookup) o1;
        for (RoomParticipant roomParticipant : list) {
            ContactsRepository.Contact contact = contactLookup.findContact((roomParticipant));
            // A participant with no matching contact gets a null nickname, so any earlier nickname
            // is cleared rather than kept.
            String name = contact == null ? null : contact.getName();
            roomParticipant.setCustomNickname(name);
        }
        return list;
    }
}
