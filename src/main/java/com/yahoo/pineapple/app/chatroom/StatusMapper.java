/*
 * Stateless RxJava Function that converts each emitted Boolean with the static
 * ChatRoomFragment.mapStatus.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Function;

final class StatusMapper implements Function {
    private static final StatusMapper INSTANCE = new StatusMapper();

    private StatusMapper() { }

    @NonNull
    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        // The output type is whatever mapStatus returns. No fragment instance is involved.
        return ChatRoomFragment.mapStatus((Boolean)object);
    }
}
