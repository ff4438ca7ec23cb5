/*
 * Stateless RxJava Predicate that keeps each Boolean for which the static
 * ChatRoomFragment.isFlagSet returns true.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Predicate;

final class FlagFilter implements Predicate {
    private static final FlagFilter INSTANCE = new FlagFilter();

    private FlagFilter() { }

    @NonNull
    public static Predicate instance() {
        // One shared instance, because the filter carries no state.
        return INSTANCE;
    }

    @Override
    public boolean test(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        return ChatRoomFragment.isFlagSet((Boolean)object);
    }
}
