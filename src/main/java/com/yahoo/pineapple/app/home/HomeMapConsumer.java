package com.yahoo.pineapple.app.home;

import java.util.Map;

import io.reactivex.functions.Consumer;

/**
 * Passes each emitted map to handleMapUpdate. The cast is unchecked, so wrong key types surface
 * later.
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
