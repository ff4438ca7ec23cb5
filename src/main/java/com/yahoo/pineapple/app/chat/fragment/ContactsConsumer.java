/*
 * Handles each contacts list from the fragment's contacts stream: the list, which may be null,
 * goes to the presenter, the friend list reloads, and Dragging(false) is emitted when the list is
 * null or empty or the contacts repository reports no user ids.
 */
package com.yahoo.pineapple.app.chat.fragment;

import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.util.contacts.ContactsRepository.Contact;
import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

final class ContactsConsumer implements Consumer {
    private final FindFriendsFragment fragment;

    private ContactsConsumer(FindFriendsFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(FindFriendsFragment fragment) {
        return new ContactsConsumer(fragment);
    }

    @Override public void accept(Object object) throws Exception {
        ImmutableList<Contact> contacts = (ImmutableList<Contact>) object;
        // Logs the size, or the word null, because a null list is passed on rather than rejected.
        Timber.d("contacts = " + (contacts == null ? "null" : contacts.size()));
        fragment.presenter.updateContacts(contacts);
        fragment.loadFriendList();
        if (contacts == null || contacts.size() == 0 ||
                !fragment.contactPermissions.hasUserIds()) {
            fragment.eventBus.emit(new Event.Dragging(false));
        }
    }
}
