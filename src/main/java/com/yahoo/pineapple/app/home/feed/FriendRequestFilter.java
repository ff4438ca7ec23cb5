/*
 * Shared, stateless predicate that keeps only friend requests whose sender is set, so the
 * FriendRequestMapper step after it can dereference the sender.
 */
package com.yahoo.pineapple.app.home.feed;

import com.yahoo.pineapple.model.FriendRequest;

final class FriendRequestFilter implements io.reactivex.functions.Predicate {
    private static final FriendRequestFilter instance = new FriendRequestFilter();

    private FriendRequestFilter() {
    }

    public static io.reactivex.functions.Predicate getInstance() {
        return instance;
    }

    @Override
    public boolean test(Object o) throws Exception {
        FriendRequest friendRequest = (FriendRequest) o;
        return friendRequest.getSender() != null;
    }
}
