/*
 * Shared instance that logs each received throwable through Timber at error level.
 * ProfilePictureUploader uses it in doOnError, so errors still propagate.
 */
package com.yahoo.pineapple.util;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class ThrowableLogger implements Consumer<Throwable> {

    private static final ThrowableLogger INSTANCE = new ThrowableLogger();

    private ThrowableLogger() {}

    public static Consumer<Throwable> getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(final Throwable throwable) {
        Timber.e(throwable);
    }
}
