/*
 * One shared consumer that sets SnackbarHelper's suppressed flag from each emitted Boolean.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.SnackbarHelper;

import io.reactivex.functions.Consumer;

final class BooleanCheckConsumer implements Consumer {

    private static final BooleanCheckConsumer INSTANCE = new BooleanCheckConsumer();

    private BooleanCheckConsumer() { }

    public static Consumer get() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) {
        // The unboxing cast throws ClassCastException for a non-Boolean item and
        // NullPointerException for null.
        SnackbarHelper.setSuppressed((boolean) o);
    }

}
