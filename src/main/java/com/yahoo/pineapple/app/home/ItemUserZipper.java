/*
 * Stateless shared zipper that pairs an Outcome.Detailed with a User; both inputs are cast, so a
 * wrong type throws ClassCastException before the Pair is built.
 */
package com.yahoo.pineapple.app.home;

import android.support.v4.util.Pair;

import com.yahoo.pineapple.model.User;
import com.yahoo.pineapple.util.event.Outcome;

import io.reactivex.functions.BiFunction;

final class ItemUserZipper implements BiFunction {
    private static final ItemUserZipper instance = new ItemUserZipper();

    private ItemUserZipper() {
    }

    public static BiFunction getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object item, Object user) {
        return new Pair<>((Outcome.Detailed) item, (User) user);
    }
}
