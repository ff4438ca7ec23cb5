/*
 * Stateless RxJava Function5 that merges five latest values into one state object by calling the
 * static ChatRoomFragment.combineState.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import io.reactivex.functions.Function5;

final class QuintCombiner implements Function5 {
    private static final QuintCombiner INSTANCE = new QuintCombiner();

    private QuintCombiner() { }

    @NonNull
    public static Function5 instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(@io.reactivex.annotations.NonNull final Object object1,
                        @io.reactivex.annotations.NonNull final Object object2,
                        @io.reactivex.annotations.NonNull final Object object3,
                        @io.reactivex.annotations.NonNull final Object object4,
                        @io.reactivex.annotations.NonNull final Object object5) throws Exception {
        // The position of each source decides its cast. Sources one and two must emit Booleans,
        // source three a Pair, and sources four and five Longs. Putting the sources in a different
        // order makes these casts throw ClassCastException.
        return ChatRoomFragment.combineState((Boolean)object1, (Boolean)object2,
            (Pair)object3, (Long)object4, (Long)object5);
    }
}
