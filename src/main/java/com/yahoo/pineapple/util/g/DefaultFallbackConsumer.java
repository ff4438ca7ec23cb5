package com.yahoo.pineapple.util.g;

/**
 * Default implementation of a {@link io.reactivex.d.g} that does nothing but log.
 */
final class DefaultFallbackConsumer implements io.reactivex.d.g {

    /**
     * Holds no state, so one shared instance serves every SafeSubject.
     */
    private static final DefaultFallbackConsumer instance = new DefaultFallbackConsumer();

    public static io.reactivex.d.g getInstance() {
        return instance;
    }

    private DefaultFallbackConsumer() {
    }

    @Override
    public void accept(Object o) throws Exception {
        // The value itself is ignored; only the fact of the call is logged.
        f.a.a_2.a("Default fallback consumer called");
    }
}
