package com.yahoo.pineapple.util.contacts;

import com.google.a.a.l;
import com.google.a.c.ad;

import io.reactivex.d.h;

/**
 * Turns the value held in contactsSubject into the list returned by observeContacts.
 */
final class OptionalValueUnwrapper implements h {

    private static final OptionalValueUnwrapper INSTANCE = new OptionalValueUnwrapper();

    public static h getInstance() {
        return INSTANCE;
    }

    private OptionalValueUnwrapper() {
    }

    @Override
    public Object apply(Object o) throws Exception {
        l ol = (l) o;
        return ol.a(ad.c());
    }
}
