/*
 * Stateless RxJava Function3 that combines three Boolean values into one result through the static
 * ChatRoomFragment.combineFlags.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Function3;

final class TripleCombiner implements Function3 {
    private static final TripleCombiner INSTANCE = new TripleCombiner();

    private TripleCombiner() { }

    @NonNull
    public static Function3 instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(@io.reactivex.annotations.NonNull final Object object1,
                        @io.reactivex.annotations.NonNull final Object object2,
                        @io.reactivex.annotations.NonNull final Object object3) throws Exception {
        // Each argument is passed in the same position it arrives in, so the order of the sources
        // decides which flag is which. A source that emits a non-Boolean makes its cast throw
        // ClassCastException.
        return ChatRoomFragment.combineFlags((Boolean)object1, (Boolean)object2, (Boolean)object3);
    }
}
