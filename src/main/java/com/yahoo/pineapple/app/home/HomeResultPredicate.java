/*
 * Shared filter that passes an Outcome.Warning only if it is not a success and its message is not
 * the current user's id.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Outcome;

import io.reactivex.functions.Predicate;

final class HomeResultPredicate implements Predicate {

    private static final HomeResultPredicate INSTANCE = new HomeResultPredicate();

    private HomeResultPredicate() { }

    public static Predicate get() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object o) throws Exception {
        // Example: a failed warning whose message equals the current user's id is dropped. A null
        // message throws NullPointerException.
        return !((Outcome.Warning) o).isSuccess() && !((Outcome.Warning) o).getMessage().equals(com.yahoo.pineapple.model.User.getCurrentUserId());
    }

}
