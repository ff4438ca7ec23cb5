/*
 * On a failed contact fetch, logs the throwable and pushes absent into the repository's subject.
 * Pending observeContacts calls then get an empty list instead of waiting, while the Completable
 * from fetchContacts still reports the error.
 */
package com.yahoo.pineapple.util.contacts;

import com.google.common.base.Optional;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

final class ContactsErrorEmitter implements Consumer {

    private final ContactsRepository repository;

    private ContactsErrorEmitter(ContactsRepository repository) {
        this.repository = repository;
    }

    public static Consumer create(ContactsRepository repository) {
        return new ContactsErrorEmitter(repository);
    }

    @Override
    public void accept(Object o) throws Exception {
        Throwable e = (Throwable) o;
        Timber.e(e);
        repository.contactsSubject.onNext(Optional.absent());
    }
}
