/*
 * Stateless RxJava Predicate that keeps each Boolean for which the static
 * ChatRoomFragment.isPresent returns true.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Predicate;

final class PresenceFilter implements Predicate {
    private static final PresenceFilter INSTANCE = new PresenceFilter();

    private PresenceFilter() { }

    @NonNull
    public static Predicate instance() {
        // One shared instance, since the filter holds no fields.
        return INSTANCE;
    }

    @Override
    public boolean test(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        return ChatRoomFragment.isPresent((Boolean)object);
    }
}
