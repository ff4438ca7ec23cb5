/*
 * For each Pair, reads the first slot as an Outcome.Detailed and emits a Notify event carrying its
 * title on the held activity's event bus.
 */
package com.yahoo.pineapple.app.home;

import android.support.v4.util.Pair;

import io.reactivex.functions.Consumer;

final class UserPairConsumer implements Consumer {

    private final HomeActivity activity;

    private UserPairConsumer(HomeActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(HomeActivity activity) {
        return new UserPairConsumer(activity);
    }

    @Override
    public void accept(Object o) throws Exception {
        // The first slot must be an Outcome.Detailed, as in the pairs from ItemUserPairCombiner;
        // the second slot is not read.
        activity.eventBus.emit(new com.yahoo.pineapple.util.event.Event.Notify(((com.yahoo.pineapple.util.event.Outcome.Detailed) ((Pair) o).first).getTitle()));
    }

}
