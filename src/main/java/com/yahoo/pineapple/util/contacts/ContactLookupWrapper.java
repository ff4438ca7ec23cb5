/*
 * Wraps an emitted immutable contact list in a ContactLookup, so callers can find a contact by a
 * participant's user id. It is stateless, so one instance is reused.
 */
package com.yahoo.pineapple.util.contacts;

import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.util.contacts.ContactsRepository.ContactLookup;

import io.reactivex.functions.Function;

final class ContactLookupWrapper implements Function {

    private static final ContactLookupWrapper INSTANCE = new ContactLookupWrapper();

    public static Function getInstance() {
        return INSTANCE;
    }

    private ContactLookupWrapper() {
    }

    @Override
    public Object apply(Object o) {
        return new ContactLookup((ImmutableList) o);
    }
}
