/*
 * A consumer that locks or unlocks the navigation drawer from a stream of Booleans.
 */
package com.yahoo.pineapple.app.home;

final class BooleanStateConsumer implements io.reactivex.functions.Consumer {
    private final HomeActivity activity;
    private BooleanStateConsumer(HomeActivity activity) {
        this.activity = activity;
    }
    public static io.reactivex.functions.Consumer create(HomeActivity activity) {
        return new BooleanStateConsumer(activity);
    }

    @Override public void accept(Object param) throws Exception {
        // true maps to mode 1, DrawerLayout's LOCK_MODE_LOCKED_CLOSED, and false maps to 0,
        // LOCK_MODE_UNLOCKED; a null value throws when unboxed.
        activity.binding.drawerLayout.setDrawerLockMode((Boolean) param ? 1 : 0);
    }
}
