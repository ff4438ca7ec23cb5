/*
 * Shared combiner that pairs an Outcome.Detailed with a User in a support Pair, keeping both for a
 * later consumer.
 */
package com.yahoo.pineapple.app.home;

import android.support.v4.util.Pair;

import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.event.Outcome;

import io.reactivex.functions.BiFunction;

final class ItemUserPairCombiner implements BiFunction<Outcome.Detailed, User, Pair<Outcome.Detailed, User>> {

    private static final ItemUserPairCombiner INSTANCE = new ItemUserPairCombiner();

    private ItemUserPairCombiner() { }

    public static BiFunction<Outcome.Detailed, User, Pair<Outcome.Detailed, User>> get() {
        return INSTANCE;
    }

    @Override
    public Pair<Outcome.Detailed, User> apply(Outcome.Detailed detailed, User user) {
        // Neither argument is checked or copied, so the Pair holds the same references.
        return new Pair<>(detailed, user);
    }

}
