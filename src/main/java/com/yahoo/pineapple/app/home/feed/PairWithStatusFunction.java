/*
 * Shared, stateless BiFunction that wraps the PairFunction result together with the contact
 * lookup, giving the ((usersInRooms, friends), lookup) shape that RoomGroupingFunction unpacks. A
 * wrongly typed input throws ClassCastException.
 */
package com.yahoo.pineapple.app.home.feed;

import android.support.v4.util.Pair;

import com.yahoo.pineapple.util.contacts.ContactsRepository;

final class PairWithStatusFunction implements io.reactivex.functions.BiFunction {
    private static final PairWithStatusFunction instance = new PairWithStatusFunction();

    private PairWithStatusFunction() {
    }

    public static io.reactivex.functions.BiFunction getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object listList, Object contacts) {
        return new Pair<>((Pair) listList, (ContactsRepository.ContactLookup) contacts);
    }

}
