/*
 * Stateless RxJava Predicate that passes or drops each Boolean according to the static
 * ChatRoomFragment.isEnabled.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Predicate;

final class EnabledFilter implements Predicate {
    private static final EnabledFilter INSTANCE = new EnabledFilter();

    private EnabledFilter() { }

    @NonNull
    public static Predicate instance() {
        // One shared instance serves every caller, since the filter has no fields.
        return INSTANCE;
    }

    @Override
    public boolean test(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        return ChatRoomFragment.isEnabled((Boolean)object);
    }
}
