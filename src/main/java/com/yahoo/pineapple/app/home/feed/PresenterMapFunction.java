/*
 * Function bound to one FriendsRepository. It passes each incoming map, together with that
 * repository instance, to the static FriendsRepository.toFriend and returns the result.
 */
package com.yahoo.pineapple.app.home.feed;

import java.util.Map;

final class PresenterMapFunction implements io.reactivex.functions.Function {

    private final FriendsRepository presenter;

    private PresenterMapFunction(FriendsRepository presenter) {
        this.presenter = presenter;
    }

    public static io.reactivex.functions.Function of(FriendsRepository presenter) {
        return new PresenterMapFunction(presenter);
    }

    @Override public Object apply(Object map) throws Exception {
        return FriendsRepository.toFriend(presenter, (Map) map);
    }
}
