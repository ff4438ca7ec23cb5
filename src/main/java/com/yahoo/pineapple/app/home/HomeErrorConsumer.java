package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

/**
 * Hands errors to the activity's handleHomeError, unlike the ErrorLogConsumer classes.
 */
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
        f.a.a_2.a((Throwable) o);
        activity.enterChatRoom();
    }

}
