/*
 * Turns each Outcome.Confirmed value into a Single that pairs the invite manager's featured video
 * with that outcome.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Outcome;

final class ActivityEventMapper implements io.reactivex.functions.Function {
    private final HomeActivity activity;
    private ActivityEventMapper(HomeActivity activity) {
        this.activity = activity;
    }
    public static io.reactivex.functions.Function create(HomeActivity activity) {
        return new ActivityEventMapper(activity);
    }

    @Override public Object apply(Object param) throws Exception {
        // zipWith waits for both Singles and builds Pair(video, outcome), so the video is first;
        // if getFeaturedVideo fails, the zipped Single fails too, and a non-Confirmed input throws
        // ClassCastException.
        return activity.inviteManager.getFeaturedVideo().zipWith(io.reactivex.Single.just((Outcome.Confirmed) param), android.support.v4.util.Pair::new);
    }
}
