package com.yahoo.pineapple.app.home.feed;

import android.support.v4.h.j;

import com.yahoo.pineapple.util.contacts.ContactsRepository;

/**
 * Wraps the (rows, friends) pair with the contact lookup. RoomGroupingFunction relies on this
 * nesting.
 */
final class PairWithStatusFunction implements io.reactivex.d.c_2 {
    private static final PairWithStatusFunction instance = new PairWithStatusFunction();

    private PairWithStatusFunction() {
    }

    public static io.reactivex.d.c_2 getInstance() {
        return instance;
    }

    @Override
    public Object b(Object listList, Object contacts) {
        return new j<>((j) listList, (ContactsRepository.ContactLookup) contacts);
    }

}
