/*
 * Stateless singleton BiFunction for zip-style combining. It passes a room list and a contact
 * lookup, in that order, to FriendsRepository.applyNicknames and returns that method's result.
 */
package com.yahoo.pineapple.app.home.feed;

import com.yahoo.pineapple.util.contacts.ContactsRepository;

import java.util.List;

final class ListMergeFunction implements io.reactivex.functions.BiFunction {

    private static final ListMergeFunction INSTANCE = new ListMergeFunction();

    private ListMergeFunction() {
    }

    public static io.reactivex.functions.BiFunction instance() {
        return INSTANCE;
    }

    @Override public Object apply(Object rooms, Object contactLookup)
        throws Exception {
        return FriendsRepository.applyNicknames((List) rooms, (ContactsRepository.ContactLookup) contactLookup);
    }
}
