/*
 * For each Event.Focus, shows FindFriendsFragment in the home overlay container and passes along
 * the event's focused flag.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class HomeUpdatesConsumer implements Consumer {

    private final HomeActivity activity;

    private HomeUpdatesConsumer(HomeActivity activity) {
        this.activity = activity;
    }

    public static Consumer create(HomeActivity activity) {
        return new HomeUpdatesConsumer(activity);
    }

    @Override
    public void accept(Object o) throws Exception {
        // The cast requires an Event.Focus. replace plus addToBackStack means Back restores the
        // previous overlay, and each event pushes one more entry.
        activity.getSupportFragmentManager().beginTransaction().replace(com.yahoo.pineapple.R.id.home_overlay_fragment,
        com.yahoo.pineapple.app.chat.fragment.FindFriendsFragment.newInstance(((Event.Focus) o).isFocused()), "FindFriendsFragment").addToBackStack("FindFriendsFragment").commit();
    }

}
