/*
 * Stateless shared step that turns a friend request into the Completable from its _delete call.
 * removeFriend applies it with flatMapCompletable, so success carries no value.
 */
package com.yahoo.pineapple.app.friend.list;

import com.yahoo.pineapple.model.FriendRequest;

import io.reactivex.Completable;
import io.reactivex.functions.Function;

final class DeleteRequestMapper implements Function<FriendRequest, Completable> {
    private static final DeleteRequestMapper INSTANCE = new DeleteRequestMapper();

    private DeleteRequestMapper() {
    }

    public static Function<FriendRequest, Completable> getInstance() {
        return INSTANCE;
    }

    @Override
    public Completable apply(FriendRequest friendRequest) {
        return friendRequest._delete();
    }
}
