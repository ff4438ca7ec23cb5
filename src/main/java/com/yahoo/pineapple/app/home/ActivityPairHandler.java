/*
 * A consumer that starts a voice hey on the activity for the RoomParticipant held as the first
 * element of each incoming Pair.
 */
package com.yahoo.pineapple.app.home;

final class ActivityPairHandler implements io.reactivex.functions.Consumer {
    private final HomeActivity activity;
    private ActivityPairHandler(HomeActivity activity) {
        this.activity = activity;
    }
    public static io.reactivex.functions.Consumer create(HomeActivity activity) {
        return new ActivityPairHandler(activity);
    }

    @Override public void accept(Object param) throws Exception {
        // Position and offset are both passed as 0, unlike ActivityResultConsumer, which forwards
        // the values carried by its event.
        activity.startVoiceHey((com.yahoo.pineapple.app.home.model.RoomParticipant) ((android.support.v4.util.Pair) param).first, 0, 0);
    }
}
