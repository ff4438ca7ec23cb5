/*
 * Function bound to one key that applies FriendsRepository.findRoomWithUser to each incoming list;
 * the key is fixed when of creates the function.
 */
package com.yahoo.pineapple.app.home.feed;

import java.util.List;

final class KeyedListMapper implements io.reactivex.functions.Function {

    private final String key;

    private KeyedListMapper(String key) {
        this.key = key;
    }

    public static io.reactivex.functions.Function of(String key) {
        return new KeyedListMapper(key);
    }

    @Override public Object apply(Object o) throws Exception {
        return FriendsRepository.findRoomWithUser(key, (List) o);
    }
}
