package com.yahoo.pineapple.app.chatroom;

import io.reactivex.d.c_2;

final class PairCombiner implements c_2 {
    private PairCombiner() { }

    private static final PairCombiner INSTANCE = new PairCombiner();

    public static c_2 instance() {
        return INSTANCE;
    }

    /**
     * Both inputs must be Boolean or the cast throws; the pair keeps first and second in that
     * order.
     */
    @Override
    public Object b(Object first, Object second) {
        return new android.support.v4.h.j<>((Boolean)first, (Boolean)second);
    }
}
