/*
 * Logs failures of FriendsPresenter.sendFriendRequest through Timber, using one shared instance.
 * The request is not retried.
 */
package com.yahoo.pineapple.app.friends.presenter;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class RequestErrorLogger implements Consumer {

    private static final RequestErrorLogger INSTANCE = new RequestErrorLogger();

    private RequestErrorLogger() {}

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object throwable) {
        // Any argument that is not a Throwable throws ClassCastException.
        Throwable error = ((Throwable) throwable);
        Timber.e(error);
    }

}
