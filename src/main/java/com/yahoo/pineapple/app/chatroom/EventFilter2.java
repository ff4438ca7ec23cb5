/*
 * A Guava Predicate with no state, shared as one static instance; it casts each value to
 * ChatTileOtherBinding and returns ChatRoomFragment.lambda$setupTestInterface$36 for it.
 */
package com.yahoo.pineapple.app.chatroom;

import com.google.common.base.Predicate;
import com.yahoo.pineapple.binding.ChatTileOtherBinding;

final class EventFilter2 implements Predicate {
    private EventFilter2() { }

    private static final EventFilter2 INSTANCE = new EventFilter2();

    public static Predicate instance() {
        return INSTANCE;
    }

    @Override
    public boolean apply(Object value) {
        return ChatRoomFragment.lambda$setupTestInterface$36((ChatTileOtherBinding)value);
    }
}
