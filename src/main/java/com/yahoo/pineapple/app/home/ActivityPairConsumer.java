/*
 * A consumer that logs, at error level through Timber, the Throwable held as the second element of
 * each incoming Pair.
 */
package com.yahoo.pineapple.app.home;

import timber.log.Timber;

final class ActivityPairConsumer implements io.reactivex.functions.Consumer {
    private final HomeActivity activity;
    private ActivityPairConsumer(HomeActivity activity) {
        this.activity = activity;
    }
    public static io.reactivex.functions.Consumer create(HomeActivity activity) {
        return new ActivityPairConsumer(activity);
    }

    @Override public void accept(Object param) throws Exception {
        // The second element must be a Throwable; a non-Pair value or another element type throws
        // ClassCastException from accept.
        Timber.e((Throwable) ((android.support.v4.util.Pair) param).second);
    }
}
