/*
 * RxJava Predicate bound to one ChatRoomFragment that passes an Event.Retry only when the
 * fragment's isRetryAllowed returns true.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import com.yahoo.pineapple.util.event.Event;
import io.reactivex.functions.Predicate;

final class ItemFilter implements Predicate {
    private final ChatRoomFragment owner;

    private ItemFilter(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Predicate of(@NonNull final ChatRoomFragment owner) {
        return new ItemFilter(owner);
    }

    @Override
    public boolean test(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        // isRetryAllowed is an instance method, so this filter needs a fragment. Because of that,
        // a new filter is built for each call of of.
        return owner.isRetryAllowed((Event.Retry)object);
    }
}
