/*
 * Unpacks a Pair of an Outcome.Detailed and a User, then calls the presenter's
 * updateFriendSequence with the outcome's detail, the user and the outcome's code.
 */
package com.yahoo.pineapple.app.home;

import android.support.v4.util.Pair;

import io.reactivex.functions.Consumer;

final class HomeStateConsumer implements Consumer {
    private final HomeFragment fragment;

    private HomeStateConsumer(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(HomeFragment fragment) {
        return new HomeStateConsumer(fragment);
    }

    @Override
    public void accept(Object value) throws Exception {
        // The Pair elements are cast here, so a wrong element type fails with ClassCastException
        // at this call.
        fragment.presenter.updateFriendSequence(((com.yahoo.pineapple.util.event.Outcome.Detailed) ((Pair) value).first).getDetail(),
                (com.yahoo.pineapple.model.User) ((Pair) value).second, ((com.yahoo.pineapple.util.event.Outcome.Detailed) ((Pair) value).first).getCode());
    }
}
