/*
 * On each Event.Deselected, removes the participant's user id from the presenter's online friends
 * and then from its pending friends.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class ShareConsumer implements Consumer {
    private final HomeFragment fragment;

    private ShareConsumer(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(HomeFragment fragment) {
        return new ShareConsumer(fragment);
    }

    @Override
    public void accept(Object value) throws Exception {
        // The two calls run in order, so if the online removal throws, the pending removal is
        // skipped.
        fragment.presenter.removeOnlineFriend(((Event.Deselected) value).getParticipant().getUserId());
        fragment.presenter.removePendingFriend(((Event.Deselected) value).getParticipant().getUserId());
    }
}
