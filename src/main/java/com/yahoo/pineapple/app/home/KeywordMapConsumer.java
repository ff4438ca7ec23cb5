/*
 * For each emitted map, which it does not read, reloads the navigation controller data of the
 * HomeActivity it holds.
 */
package com.yahoo.pineapple.app.home;

import java.util.Map;

import io.reactivex.functions.Consumer;

final class KeywordMapConsumer implements Consumer {

    private final HomeActivity activity;
    private final String keyword;
    private final boolean enabled;

    private KeywordMapConsumer(HomeActivity activity, String keyword, boolean enabled) {
        this.activity = activity;
        this.keyword = keyword;
        this.enabled = enabled;
    }

    /**
     * Stores the activity together with the keyword and enabled values given here.
     */
    public static Consumer create(HomeActivity activity, String keyword, boolean enabled) {
        return new KeywordMapConsumer(activity, keyword, enabled);
    }

    @Override
    public void accept(Object o) throws Exception {
        activity.navigationController.loadData();
    }

}
