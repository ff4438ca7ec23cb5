/*
 * Locks or unlocks the activity's navigation drawer from each Boolean value it receives.
 */
package com.yahoo.pineapple.app.home;

import io.reactivex.functions.Consumer;

final class HomeActivityStateConsumer implements Consumer {
    private final HomeActivity activity;

    private HomeActivityStateConsumer(HomeActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(HomeActivity activity) {
        return new HomeActivityStateConsumer(activity);
    }

    @Override
    public void accept(Object value) throws Exception {
        // DrawerLayout mode 1 is LOCK_MODE_LOCKED_CLOSED and 0 is LOCK_MODE_UNLOCKED, so true
        // closes and locks the drawer; a null value throws on unboxing.
        activity.binding.drawerLayout.setDrawerLockMode((Boolean) value ? 1 : 0);
    }
}
