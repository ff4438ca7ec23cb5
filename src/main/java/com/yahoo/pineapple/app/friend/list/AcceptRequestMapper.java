/*
 * Stateless shared flatMap step that turns a friend request into the Single returned by its accept
 * call. PendingRequestMapper chains it between building the request and fetching its recipient.
 */
package com.yahoo.pineapple.app.friend.list;

import com.yahoo.pineapple.model.FriendRequest;

import io.reactivex.Single;
import io.reactivex.functions.Function;

final class AcceptRequestMapper implements Function<FriendRequest, Single<FriendRequest>> {
    private static final AcceptRequestMapper INSTANCE = new AcceptRequestMapper();

    private AcceptRequestMapper() {
    }

    public static Function<FriendRequest, Single<FriendRequest>> getInstance() {
        return INSTANCE;
    }

    @Override
    public Single<FriendRequest> apply(FriendRequest friendRequest) {
        return friendRequest.accept();
    }
}
