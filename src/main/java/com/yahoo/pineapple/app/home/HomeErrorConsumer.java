/*
 * Error consumer that logs the Throwable and still enters the chat room, so a failure upstream
 * does not stop navigation.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class HomeErrorConsumer implements Consumer {

    private final HomeActivity activity;

    private HomeErrorConsumer(HomeActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(HomeActivity activity) {
        return new HomeErrorConsumer(activity);
    }

    @Override
    public void accept(Object o) throws Exception {
        // The item must be a Throwable, or the cast throws.
        Timber.e((Throwable) o);
        activity.enterChatRoom();
    }

}
