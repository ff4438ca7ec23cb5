/*
 * A click listener that ignores which view was clicked and emits a new Exit event on the
 * activity's event bus, keeping the pair it was built with.
 */
package com.yahoo.pineapple.app.home;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    private final HomeActivity activity;
    private final android.support.v4.util.Pair pair;
    private ShareClickListener(HomeActivity activity, android.support.v4.util.Pair pair) {
        this.activity = activity;
        this.pair = pair;
    }
    public static View.OnClickListener create(HomeActivity activity, android.support.v4.util.Pair pair) {
        return new ShareClickListener(activity, pair);
    }

    @Override public void onClick(View view) {
        // A new Exit object is created on every click, so each tap is delivered as its own
        // emission.
        activity.eventBus.emit(new com.yahoo.pineapple.util.event.Event.Exit());
    }
}
