/*
 * Keeps an Outcome.Warning only when its message differs from the current user's id, dropping
 * warnings that carry the current user's id.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Outcome;

import io.reactivex.functions.Predicate;

final class ItemFilterPredicate implements Predicate {
    private static final ItemFilterPredicate instance = new ItemFilterPredicate();

    private ItemFilterPredicate() {
    }

    public static Predicate getInstance() {
        return instance;
    }

    @Override
    public boolean test(Object value) throws Exception {
        // equals is called on the message, so a null message throws NullPointerException.
        return !((Outcome.Warning) value).getMessage().equals(com.yahoo.pineapple.model.User.getCurrentUserId());
    }
}
