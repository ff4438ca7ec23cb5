/*
 * A Runnable that calls cancelRecording on the activity once for each run and carries no other
 * state.
 */
package com.yahoo.pineapple.app.home;

final class ActivityRefreshRunnable implements Runnable {
    private final HomeActivity activity;
    private ActivityRefreshRunnable(HomeActivity activity) {
        this.activity = activity;
    }
    public static Runnable create(HomeActivity activity) {
        return new ActivityRefreshRunnable(activity);
    }

    @Override public void run() {
        activity.cancelRecording();
    }
}
