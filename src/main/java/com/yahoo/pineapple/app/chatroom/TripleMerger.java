/*
 * Stateless RxJava Function3 that merges two Booleans and a Long into one state object through the
 * static ChatRoomFragment.mergeState.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Function3;

final class TripleMerger implements Function3 {
    private static final TripleMerger INSTANCE = new TripleMerger();

    private TripleMerger() { }

    @NonNull
    public static Function3 instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(@io.reactivex.annotations.NonNull final Object object1,
                        @io.reactivex.annotations.NonNull final Object object2,
                        @io.reactivex.annotations.NonNull final Object object3) throws Exception {
        // The position of each source decides its cast. The first two sources must emit Booleans
        // and the third a Long, or the cast throws ClassCastException.
        return ChatRoomFragment.mergeState((Boolean)object1, (Boolean)object2, (Long)object3);
    }
}
