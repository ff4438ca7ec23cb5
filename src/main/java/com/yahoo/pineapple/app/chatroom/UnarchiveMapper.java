/*
 * Stateless RxJava Function that maps each emitted Boolean through the static
 * ChatRoomFragment.toUnarchived.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Function;

final class UnarchiveMapper implements Function {
    private static final UnarchiveMapper INSTANCE = new UnarchiveMapper();

    private UnarchiveMapper() { }

    @NonNull
    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        // Returns whatever toUnarchived produces. The single shared instance holds no state.
        return ChatRoomFragment.toUnarchived((Boolean)object);
    }
}
