/*
 * Shared, stateless consumer that accepts any value and does nothing; it is used where a save's
 * result is not needed.
 */
package com.yahoo.pineapple.app.settings;

import io.reactivex.functions.Consumer;

final class IgnoreResultConsumer implements Consumer {

    private static final IgnoreResultConsumer INSTANCE = new IgnoreResultConsumer();

    private IgnoreResultConsumer() {

    }

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object o) throws Exception {
        // Nothing to do with the saved user
    }
}
