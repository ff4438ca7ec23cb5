package com.yahoo.pineapple.app.home;

import java.util.Map;

import io.reactivex.functions.Consumer;

/**
 * Reloads the navigation drawer's data (navigationController.loadData) for each emitted map; the
 * map itself is not read.
 */
final class HomeMapConsumer implements Consumer {

    private final HomeActivity activity;

    private HomeMapConsumer(HomeActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(HomeActivity activity) {
        return new HomeMapConsumer(activity);
    }

    @Override
    public void accept(Object o) throws Exception {
        activity.navigationController.loadData();
    }

}
