/*
 * Shared combiner that pairs an Outcome.Warning with a User in a support Pair, keeping both for a
 * later consumer.
 */
package com.yahoo.pineapple.app.home;

import android.support.v4.util.Pair;

import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.event.Outcome;

import io.reactivex.functions.BiFunction;

final class UserPairCombiner implements BiFunction<Outcome.Warning, User, Pair<Outcome.Warning, User>> {

    private static final UserPairCombiner INSTANCE = new UserPairCombiner();

    private UserPairCombiner() { }

    public static BiFunction<Outcome.Warning, User, Pair<Outcome.Warning, User>> get() {
        return INSTANCE;
    }

    @Override
    public Pair<Outcome.Warning, User> apply(Outcome.Warning warning, User user) {
        // Neither argument is checked or copied, so the Pair holds the same references.
        return new Pair<>(warning, user);
    }

}
