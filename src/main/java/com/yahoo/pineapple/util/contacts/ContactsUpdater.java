/*
 * In the success path of fetchContacts, hands the resolved list to setContacts, which filters,
 * deduplicates and sorts it into the stored list. It runs before ContactsEmitter, so getContacts
 * is current by the time subscribers are notified.
 */
package com.yahoo.pineapple.util.contacts;

import com.google.common.collect.ImmutableList;

import io.reactivex.functions.Consumer;

final class ContactsUpdater implements Consumer {

    private final ContactsRepository repository;

    private ContactsUpdater(ContactsRepository repository) {
        this.repository = repository;
    }

    public static Consumer create(ContactsRepository repository) {
        return new ContactsUpdater(repository);
    }

    @Override
    public void accept(Object o) {
        ImmutableList<ContactsRepository.Contact> resolved_contact_list = (ImmutableList) o;
        repository.setContacts(resolved_contact_list);
    }

}
