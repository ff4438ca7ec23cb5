/*
 * A click listener that emits a new Event.Exit on the activity's event bus for every click,
 * whatever the clicked view; it also keeps the pair it was created with.
 */
package com.yahoo.pineapple.app.home;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    private final HomeActivity activity;
    private final android.support.v4.util.Pair pair;
    private ItemClickListener(HomeActivity activity, android.support.v4.util.Pair pair) {
        this.activity = activity;
        this.pair = pair;
    }
    public static View.OnClickListener create(HomeActivity activity, android.support.v4.util.Pair pair) {
        return new ItemClickListener(activity, pair);
    }

    @Override public void onClick(View view) {
        // Each click builds its own event object, so repeated clicks give repeated Exit emissions.
        activity.eventBus.emit(new com.yahoo.pineapple.util.event.Event.Exit());
    }
}
