/*
 * Stateless shared zipper that pairs its two inputs into a support-library Pair, item first and
 * lookup second, casting neither, so any types pass through.
 */
package com.yahoo.pineapple.app.home;

import android.support.v4.util.Pair;

import com.yahoo.pineapple.util.contacts.ContactsRepository;

import io.reactivex.functions.BiFunction;

final class HomeStateZipper implements BiFunction {
    private static final HomeStateZipper instance = new HomeStateZipper();

    private HomeStateZipper() {
    }

    public static BiFunction getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object item, Object lookup) throws Exception {
        return new Pair<>(item, lookup);
    }
}
