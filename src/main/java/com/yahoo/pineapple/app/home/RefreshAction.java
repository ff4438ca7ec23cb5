/*
 * Completion action that calls the fragment's refreshHandler.loadPopularVideos each time it runs,
 * keeping the fragment reference for as long as the action lives.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Action;

final class RefreshAction implements Action {
    private final HomeFragment fragment;

    private RefreshAction(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static Action create(HomeFragment fragment) {
        return new RefreshAction(fragment);
    }

    @Override
    public void run() throws Exception {
        fragment.refreshHandler.loadPopularVideos();
    }
}
