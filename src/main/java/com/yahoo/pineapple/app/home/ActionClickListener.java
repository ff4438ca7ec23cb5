/*
 * A click listener that emits a new Exit event on the activity's event bus each time its view is
 * clicked, whatever view that is; it also keeps the pair it was created with.
 */
package com.yahoo.pineapple.app.home;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    private final HomeActivity activity;
    private final android.support.v4.util.Pair pair;
    private ActionClickListener(HomeActivity activity, android.support.v4.util.Pair pair) {
        this.activity = activity;
        this.pair = pair;
    }
    public static View.OnClickListener create(HomeActivity activity, android.support.v4.util.Pair pair) {
        return new ActionClickListener(activity, pair);
    }

    @Override public void onClick(View view) {
        // A fresh event object is built per click, so two taps produce two Exit emissions.
        activity.eventBus.emit(new com.yahoo.pineapple.util.event.Event.Exit());
    }
}
