package com.yahoo.pineapple.util.contacts;

import com.google.a.a.l;
import com.google.a.c.ad;

import io.reactivex.d.g;

/**
 * Publishes the list it receives into contactsSubject for observeContacts.
 */
final class ContactsEmitter implements g {
    private final ContactsRepository repository;

    private ContactsEmitter(ContactsRepository repository) {
        this.repository = repository;
    }

    public static g create(ContactsRepository repository) {
        return new ContactsEmitter(repository);
    }

    public void accept(Object obj) throws Exception {
        ad new_contacts = (ad) obj;
        repository.contactsSubject.a_(l.b(new_contacts));
    }
}
