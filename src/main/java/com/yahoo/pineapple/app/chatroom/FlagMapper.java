/*
 * Stateless RxJava Function that converts each emitted Boolean with the static
 * ChatRoomFragment.mapFlag.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Function;

final class FlagMapper implements Function {
    private static final FlagMapper INSTANCE = new FlagMapper();

    private FlagMapper() { }

    @NonNull
    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        // The output type is whatever mapFlag returns. No fragment instance is needed.
        return ChatRoomFragment.mapFlag((Boolean)object);
    }
}
