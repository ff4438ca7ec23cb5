/*
 * Keeps a RoomContent only when its personal image is non-null; a non-RoomContent value throws
 * ClassCastException.
 */
package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.model.RoomContent;

import io.reactivex.functions.Predicate;

final class RoomContentFilter implements Predicate {
    private static final RoomContentFilter INSTANCE = new RoomContentFilter();

    private RoomContentFilter() {}

    public static Predicate instance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object arg) throws Exception {
        return ((RoomContent) arg).getPersonalImage() != null;
    }
}
