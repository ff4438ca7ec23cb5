/*
 * Links the collected raw contact list to the server lookup step. flatMap hands it the list, it
 * logs the list, and it returns the Single from the repository's resolveUserIds, so the chain
 * continues with resolved contacts.
 */
package com.yahoo.pineapple.util.contacts;

import com.yahoo.pineapple.util.contacts.ContactsRepository.Contact;

import timber.log.Timber;

import io.reactivex.functions.Function;

import java.util.List;

final class ContactListMapper implements Function {

    private final ContactsRepository repository;

    private ContactListMapper(ContactsRepository repository) {
        this.repository = repository;
    }

    public static Function create(ContactsRepository repository) {
        return new ContactListMapper(repository);
    }

    @Override
    public Object apply(Object o) throws Exception {
        List<Contact> contactList = (List) o;
        Timber.d("original contacts = " + contactList);
        return repository.resolveUserIds(contactList);
    }
}
