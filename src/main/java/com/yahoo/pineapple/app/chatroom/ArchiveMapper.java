/*
 * Stateless RxJava Function that maps each emitted Boolean through the static
 * ChatRoomFragment.toArchived.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Function;

final class ArchiveMapper implements Function {
    private static final ArchiveMapper INSTANCE = new ArchiveMapper();

    private ArchiveMapper() { }

    @NonNull
    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        // Returns whatever toArchived produces. The single shared instance holds no state.
        return ChatRoomFragment.toArchived((Boolean)object);
    }
}
