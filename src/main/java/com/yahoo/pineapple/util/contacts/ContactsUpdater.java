package com.yahoo.pineapple.util.contacts;

import com.google.a.c.ad;

import io.reactivex.d.g;

/**
 * Stores the looked-up list through setContacts, which filters, de-duplicates and sorts it.
 */
final class ContactsUpdater implements g {

    private final ContactsRepository repository;

    private ContactsUpdater(ContactsRepository repository) {
        this.repository = repository;
    }

    public static g create(ContactsRepository repository) {
        return new ContactsUpdater(repository);
    }

    @Override
    public void accept(Object o) {
        ad<ContactsRepository.Contact> resolved_contact_list = (ad) o;
        repository.setContacts(resolved_contact_list);
    }

}
