package com.yahoo.pineapple.util.contacts;

import com.google.a.c.ad;
import com.yahoo.pineapple.util.contacts.ContactsRepository.ContactLookup;

import io.reactivex.d.h;

/**
 * Wraps the contact list for observeContactLookup.
 */
final class ContactLookupWrapper implements h {

    private static final ContactLookupWrapper INSTANCE = new ContactLookupWrapper();

    public static h getInstance() {
        return INSTANCE;
    }

    private ContactLookupWrapper() {
    }

    @Override
    public Object apply(Object o) {
        return new ContactLookup((ad) o);
    }
}
