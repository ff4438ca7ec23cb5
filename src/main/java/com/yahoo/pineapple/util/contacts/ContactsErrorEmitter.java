package com.yahoo.pineapple.util.contacts;

import com.google.a.a.l;

import f.a.a_2;

import io.reactivex.d.g;

/**
 * Logs the failure and pushes the same value used when permission is missing.
 */
final class ContactsErrorEmitter implements g {

    private final ContactsRepository repository;

    private ContactsErrorEmitter(ContactsRepository repository) {
        this.repository = repository;
    }

    public static g create(ContactsRepository repository) {
        return new ContactsErrorEmitter(repository);
    }

    @Override
    public void accept(Object o) throws Exception {
        Throwable e = (Throwable) o;
        a_2.a(e);
        repository.contactsSubject.a_(l.d());
    }
}
