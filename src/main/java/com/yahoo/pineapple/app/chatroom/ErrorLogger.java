package com.yahoo.pineapple.app.chatroom;

import io.reactivex.d.g;

final class ErrorLogger implements g {
    private ErrorLogger() { }

    private static final ErrorLogger INSTANCE = new ErrorLogger();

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
