/*
 * Takes no input and reloads the fragment's floating player data each time it runs, which fits a
 * completion callback.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Action;

final class ReloadAction implements Action {
    private final HomeFragment fragment;

    private ReloadAction(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static Action create(HomeFragment fragment) {
        return new ReloadAction(fragment);
    }

    @Override
    public void run() throws Exception {
        fragment.floatingPlayer.loadData();
    }
}
