/*
 * Stateless RxJava Function that reduces each emitted Pair to a single value using the static
 * ChatRoomFragment.extractValue.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import io.reactivex.functions.Function;

final class ValueMapper implements Function {
    private static final ValueMapper INSTANCE = new ValueMapper();

    private ValueMapper() { }

    @NonNull
    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        // If the item is not a Pair, this cast throws ClassCastException.
        return ChatRoomFragment.extractValue((Pair)object);
    }
}
