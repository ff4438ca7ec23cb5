/*
 * Publishes a resolved contact list to the repository's BehaviorSubject, which observeContacts
 * reads. It emits the list exactly as resolved, while the deduplicated, sorted copy stays in the
 * repository.
 */
package com.yahoo.pineapple.util.contacts;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import io.reactivex.functions.Consumer;

final class ContactsEmitter implements Consumer {
    private final ContactsRepository repository;

    private ContactsEmitter(ContactsRepository repository) {
        this.repository = repository;
    }

    public static Consumer create(ContactsRepository repository) {
        return new ContactsEmitter(repository);
    }

    public void accept(Object obj) throws Exception {
        ImmutableList new_contacts = (ImmutableList) obj;
        // fromNullable turns a null list into absent, which observeContacts then maps to an empty
        // list.
        repository.contactsSubject.onNext(Optional.fromNullable(new_contacts));
    }
}
