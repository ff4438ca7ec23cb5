/*
 * Logs errors from the Event.Deselected subscription in MyFriendsFragment through Timber, using
 * one shared instance.
 */
package com.yahoo.pineapple.app.friends.view;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class RequestsErrorConsumer implements Consumer {

    private static final RequestsErrorConsumer INSTANCE = new RequestsErrorConsumer();

    private RequestsErrorConsumer() {}

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object error) {
        // Any argument that is not a Throwable throws ClassCastException.
        Throwable throwable = (Throwable) error;
        Timber.e(throwable);
    }

}
