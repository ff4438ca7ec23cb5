/*
 * Ignores its input and returns the fragment's contact store lookup stream as an Observable, so
 * each upstream value is swapped for that lookup stream.
 */
package com.yahoo.pineapple.app.home;

import android.support.v4.util.Pair;

import io.reactivex.functions.Function;

final class ItemMapper implements Function {
    private final HomeFragment fragment;

    private ItemMapper(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static Function create(HomeFragment fragment) {
        return new ItemMapper(fragment);
    }

    @Override
    public Object apply(Object value) throws Exception {
        return fragment.contactStore.observeContactLookup().toObservable();
    }
}
