/*
 * Logs errors from FriendsPresenter.loadFriends through Timber, using one shared instance.
 */
package com.yahoo.pineapple.app.friends.presenter;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class LoadErrorLogger implements Consumer {

    private static final LoadErrorLogger INSTANCE = new LoadErrorLogger();

    private LoadErrorLogger() {}

    public static Consumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object throwable) {
        // The raw Consumer type passes an Object, so any argument that is not a Throwable throws
        // ClassCastException.
        Throwable error = ((Throwable) throwable);
        Timber.e(error);
    }

}
