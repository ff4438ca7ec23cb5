/*
 * Stateless singleton predicate that keeps only the maps for which FriendsRepository.hasUser
 * returns true, so a filter using it drops every map that fails that check.
 */
package com.yahoo.pineapple.app.home.feed;

import java.util.Map;

final class ValidMapPredicate implements io.reactivex.functions.Predicate {

    private static final ValidMapPredicate INSTANCE = new ValidMapPredicate();

    private ValidMapPredicate() {
    }

    public static io.reactivex.functions.Predicate instance() {
        return INSTANCE;
    }

    @Override public boolean test(Object map) throws Exception {
        return FriendsRepository.hasUser((Map) map);
    }
}
