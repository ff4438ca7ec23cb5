/*
 * Stateless RxJava Predicate that keeps each Boolean for which the static
 * ChatRoomFragment.isVisible returns true.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Predicate;

final class VisibilityFilter implements Predicate {
    private static final VisibilityFilter INSTANCE = new VisibilityFilter();

    private VisibilityFilter() { }

    @NonNull
    public static Predicate instance() {
        // One shared instance serves every stream, since the filter has no fields.
        return INSTANCE;
    }

    @Override
    public boolean test(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        return ChatRoomFragment.isVisible((Boolean)object);
    }
}
