/*
 * A click listener that, on each click of its view, emits a new Exit event on the activity's event
 * bus; it keeps both the activity and the pair given at creation.
 */
package com.yahoo.pineapple.app.home;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
    private final HomeActivity activity;
    private final android.support.v4.util.Pair pair;
    private MenuClickListener(HomeActivity activity, android.support.v4.util.Pair pair) {
        this.activity = activity;
        this.pair = pair;
    }
    public static View.OnClickListener create(HomeActivity activity, android.support.v4.util.Pair pair) {
        return new MenuClickListener(activity, pair);
    }

    @Override public void onClick(View view) {
        // Because the event is created inside onClick, every click emits its own Exit, even in
        // quick succession.
        activity.eventBus.emit(new com.yahoo.pineapple.util.event.Event.Exit());
    }
}
