/*
 * Handles a failure of the fragment's contacts stream by logging the throwable and then taking the
 * same steps as an empty result: the presenter gets an empty list, the friend list reloads, and
 * Dragging(false) is emitted.
 */
package com.yahoo.pineapple.app.chat.fragment;

import com.google.common.collect.ImmutableList;
import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

final class ContactsErrorConsumer implements Consumer {
    private final FindFriendsFragment fragment;

    private ContactsErrorConsumer(FindFriendsFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(FindFriendsFragment fragment) {
        return new ContactsErrorConsumer(fragment);
    }

    @Override public void accept(Object object) throws Exception {
        Timber.e((Throwable) object);
        fragment.presenter.updateContacts(ImmutableList.of());
        fragment.loadFriendList();
        fragment.eventBus.emit(new Event.Dragging(false));
    }
}
