/*
 * For each event, which it ignores, shows MyFriendsFragment in the home overlay container and
 * makes the change undoable with Back.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class HomeEventConsumer implements Consumer {

    private final HomeActivity activity;

    private HomeEventConsumer(HomeActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(HomeActivity activity) {
        return new HomeEventConsumer(activity);
    }

    @Override
    public void accept(Object o) throws Exception {
        // replace removes whatever fragment is in the overlay. addToBackStack makes Back restore
        // it. Each event pushes another entry, so repeated events stack copies.
        activity.getSupportFragmentManager().beginTransaction().replace(com.yahoo.pineapple.R.id.home_overlay_fragment,
        com.yahoo.pineapple.app.friends.view.MyFriendsFragment.newInstance(), "MyFriendsFragment").addToBackStack("MyFriendsFragment").commit();
    }

}
