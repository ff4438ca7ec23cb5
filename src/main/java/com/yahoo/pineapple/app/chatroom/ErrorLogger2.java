package com.yahoo.pineapple.app.chatroom;

import io.reactivex.d.g;

final class ErrorLogger2 implements g {
    private ErrorLogger2() { }

    private static final ErrorLogger2 INSTANCE = new ErrorLogger2();

    public static g instance() {
        return INSTANCE;
    }

    /**
     * Input must be a Throwable; anything else throws ClassCastException.
     */
    @Override
    public void accept(Object error) {
        f.a.a_2.a((Throwable)error);
    }
}
