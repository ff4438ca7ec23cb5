/*
 * A consumer that turns each Event.ItemPositioned into a voice hey start, passing the event's
 * participant, position and offset unchanged to HomeActivity.startVoiceHey.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Event;

final class ActivityResultConsumer implements io.reactivex.functions.Consumer {
    private final HomeActivity activity;
    private ActivityResultConsumer(HomeActivity activity) {
        this.activity = activity;
    }
    public static io.reactivex.functions.Consumer create(HomeActivity activity) {
        return new ActivityResultConsumer(activity);
    }

    @Override public void accept(Object param) throws Exception {
        // The parameter is cast three times, and any value that is not an ItemPositioned throws
        // ClassCastException before startVoiceHey runs.
        activity.startVoiceHey(((Event.ItemPositioned) param).getParticipant(), ((Event.ItemPositioned) param).getPosition(), ((Event.ItemPositioned) param).getOffset());
    }
}
