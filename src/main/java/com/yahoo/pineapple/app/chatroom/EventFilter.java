/*
 * A Guava Predicate with no state, shared as one static instance; it casts each value to
 * ChatTileOtherBinding and returns ChatRoomFragment.lambda$processInput$15 for it.
 */
package com.yahoo.pineapple.app.chatroom;

import com.google.common.base.Predicate;
import com.yahoo.pineapple.binding.ChatTileOtherBinding;

final class EventFilter implements Predicate {
    private EventFilter() { }

    private static final EventFilter INSTANCE = new EventFilter();

    public static Predicate instance() {
        return INSTANCE;
    }

    @Override
    public boolean apply(Object value) {
        return ChatRoomFragment.lambda$processInput$15((ChatTileOtherBinding)value);
    }
}
