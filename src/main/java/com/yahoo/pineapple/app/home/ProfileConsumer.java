/*
 * Forwards each Event.FilesExported to the fragment's sendVoiceFile, reading the event's
 * participant, file and thumbnail fields directly; other event types throw ClassCastException at
 * the cast.
 */
package com.yahoo.pineapple.app.home;

import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class ProfileConsumer implements Consumer {
    private final HomeFragment fragment;

    private ProfileConsumer(HomeFragment fragment) {
        this.fragment = fragment;
    }

    public static Consumer create(HomeFragment fragment) {
        return new ProfileConsumer(fragment);
    }

    @Override
    public void accept(Object value) throws Exception {
        fragment.sendVoiceFile(((Event.FilesExported) value).participant, ((Event.FilesExported) value).file, ((Event.FilesExported) value).thumbnail);
    }
}
