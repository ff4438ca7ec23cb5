/*
 * Shared filter that passes an Outcome.Detailed only if it is not a success and its title is not
 * the current user's id.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Outcome;

import io.reactivex.functions.Predicate;

final class HomeSecondaryPredicate implements Predicate {

    private static final HomeSecondaryPredicate INSTANCE = new HomeSecondaryPredicate();

    private HomeSecondaryPredicate() { }

    public static Predicate get() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object o) throws Exception {
        // Example: a failed Detailed event titled with the current user's id is dropped, and the
        // same event with another id passes. A null title throws.
        return !((Outcome.Detailed) o).isSuccess() && !((Outcome.Detailed) o).getTitle().equals(com.yahoo.pineapple.model.User.getCurrentUserId());
    }

}
