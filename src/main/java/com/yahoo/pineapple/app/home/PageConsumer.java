/*
 * Takes a nested pair ((Outcome.Warning, User), ContactLookup) and updates the presenter's pending
 * friends: first it removes the entry named by the warning's message, then adds the user with its
 * lookup.
 */
package com.yahoo.pineapple.app.home;

import android.support.v4.util.Pair;

import io.reactivex.functions.Consumer;

final class PageConsumer implements Consumer {
    private final HomeFragment fragment;

    private PageConsumer(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(HomeFragment fragment) {
        return new PageConsumer(fragment);
    }

    @Override
    public void accept(Object value) throws Exception {
        // The warning's message is used as the id to remove.
        fragment.presenter.removePendingFriend(((com.yahoo.pineapple.util.event.Outcome.Warning) ((Pair) ((Pair) value).first).first).getMessage());
        fragment.presenter.addPendingFriend((com.yahoo.pineapple.model.User) ((Pair) ((Pair) value).first).second,
                (com.yahoo.pineapple.util.contacts.ContactsRepository.ContactLookup) ((Pair) value).second);
    }
}
