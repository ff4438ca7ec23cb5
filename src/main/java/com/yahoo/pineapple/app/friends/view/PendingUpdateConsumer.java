/*
 * On each throttled Event.Back, reloads friends and requests through the fragment's presenter; the
 * event itself is ignored.
 */
package com.yahoo.pineapple.app.friends.view;

import io.reactivex.functions.Consumer;

final class PendingUpdateConsumer implements Consumer {

    private final MyFriendsFragment fragment;

    private PendingUpdateConsumer(MyFriendsFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(MyFriendsFragment fragment) {
        return new PendingUpdateConsumer(fragment);
    }

    @Override
    public void accept(Object ignore) throws Exception {
        // Results arrive through showItems and appendItems, which skip the redraw when
        // FriendUtils.sameItems reports a match.
        fragment.presenter.loadFriends();
    }

}
