/*
 * A stateless shared error consumer that logs every Throwable passed to it through Timber at error
 * level; a non-Throwable argument throws ClassCastException.
 */
package com.yahoo.pineapple.app.home;

import timber.log.Timber;

final class StartupErrorConsumer implements io.reactivex.functions.Consumer {
    private static final StartupErrorConsumer INSTANCE = new StartupErrorConsumer();
    private StartupErrorConsumer() {}
    public static io.reactivex.functions.Consumer getInstance() {
        return INSTANCE;
    }

    @Override public void accept(Object param) {
        Timber.e(((Throwable) param));
    }
}
