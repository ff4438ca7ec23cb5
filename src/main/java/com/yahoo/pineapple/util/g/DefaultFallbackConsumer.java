/*
 * Shared, stateless consumer that SafeSubject uses when emit finds no observers; it ignores the
 * value and only writes a debug log line.
 */
package com.yahoo.pineapple.util.g;

import timber.log.Timber;

/**
 * Default implementation of a {@link io.reactivex.functions.Consumer} that does nothing but log.
 */
final class DefaultFallbackConsumer implements io.reactivex.functions.Consumer {

    /**
     * Eagerly created single instance handed out by getInstance.
     */
    private static final DefaultFallbackConsumer instance = new DefaultFallbackConsumer();

    public static io.reactivex.functions.Consumer getInstance() {
        return instance;
    }

    private DefaultFallbackConsumer() {
    }

    @Override
    public void accept(Object o) throws Exception {
        Timber.d("Default fallback consumer called");
    }
}
