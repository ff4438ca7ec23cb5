/*
 * Stateless shared final step of the accept path. It reads the accepted request's recipient and
 * loads it through ParseRx.fetchIfNeeded, so AddSuccessConsumer receives a User whether the add
 * came from accepting or from sending.
 */
package com.yahoo.pineapple.app.friend.list;

import com.yahoo.pineapple.model.FriendRequest;
import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.g.ParseRx;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

final class RecipientMapper implements Function<FriendRequest, SingleSource<User>> {
    private static final RecipientMapper INSTANCE = new RecipientMapper();

    private RecipientMapper() {
    }

    public static Function<FriendRequest, SingleSource<User>> getInstance() {
        return INSTANCE;
    }

    @Override
    public SingleSource<User> apply(FriendRequest friendRequest) throws Exception {
        return ParseRx.fetchIfNeeded(friendRequest.getRecipient());
    }
}
