/*
 * Stateless RxJava Predicate that keeps or drops each Boolean by calling the static
 * ChatRoomFragment.isActive check.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Predicate;

final class ActiveFilter implements Predicate {
    private static final ActiveFilter INSTANCE = new ActiveFilter();

    private ActiveFilter() { }

    @NonNull
    public static Predicate instance() {
        // A single shared instance, since the filter holds no state.
        return INSTANCE;
    }

    @Override
    public boolean test(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        return ChatRoomFragment.isActive((Boolean)object);
    }
}
