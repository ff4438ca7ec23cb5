/*
 * Marks the request IGNORED as soon as the flatMap reaches it, then saves it through ParseRx.save.
 * The saved request emitted by that Single is what IgnoreSuccessConsumer receives.
 */
package com.yahoo.pineapple.app.friend.list;

import com.yahoo.pineapple.app.home.model.RoomParticipant;
import com.yahoo.pineapple.model.FriendRequest;
import com.yahoo.pineapple.util.g.ParseRx;

import io.reactivex.Single;
import io.reactivex.functions.Function;

final class IgnoreRequestMapper implements Function<FriendRequest, Single<FriendRequest>> {
    private static final IgnoreRequestMapper INSTANCE = new IgnoreRequestMapper();

    private IgnoreRequestMapper() {
    }

    public static Function<FriendRequest, Single<FriendRequest>> getInstance() {
        return INSTANCE;
    }

    @Override
    public Single<FriendRequest> apply(FriendRequest item) throws Exception {
        return ParseRx.save(item.setState(RoomParticipant.InviteStatus.IGNORED));
    }
}
