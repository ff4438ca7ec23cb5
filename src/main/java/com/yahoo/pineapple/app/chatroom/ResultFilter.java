/*
 * RxJava Predicate bound to one ChatRoomFragment that keeps each Pair only when the fragment's
 * filterResult returns true.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import io.reactivex.functions.Predicate;

final class ResultFilter implements Predicate {
    private final ChatRoomFragment owner;

    private ResultFilter(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Predicate of(@NonNull final ChatRoomFragment owner) {
        return new ResultFilter(owner);
    }

    @Override
    public boolean test(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        // Any item that is not a Pair makes this cast throw ClassCastException, which propagates
        // out of test.
        return owner.filterResult((Pair)object);
    }
}
