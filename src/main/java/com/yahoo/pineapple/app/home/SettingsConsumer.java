/*
 * For each Event.Opened, removes the participant from the presenter's offline friends, but only
 * when that participant's invite status is ACCEPTED.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class SettingsConsumer implements Consumer {
    private final HomeFragment fragment;

    private SettingsConsumer(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(HomeFragment fragment) {
        return new SettingsConsumer(fragment);
    }

    @Override
    public void accept(Object value) throws Exception {
        // Enums are compared by identity; a participant with any other status, or a null status,
        // is left alone.
        if (((Event.Opened) value).getParticipant().getStatus() == com.yahoo.pineapple.app.home.model.RoomParticipant.InviteStatus.ACCEPTED) {
            fragment.presenter.removeOfflineFriend(((Event.Opened) value).getParticipant().getUserId());
        }
    }
}
