/*
 * A Guava Predicate holding one string fixed at creation, with a new instance for each string;
 * each test passes that string and the value, cast to ChatTileOtherBinding, to
 * ChatRoomFragment.lambda$processInput$16.
 */
package com.yahoo.pineapple.app.chatroom;

import com.google.common.base.Predicate;
import com.yahoo.pineapple.binding.ChatTileOtherBinding;

final class EventTypeFilter implements Predicate {
    private EventTypeFilter(String filterValue) {
        this.filterValue = filterValue;
    }

    private final String filterValue;

    public static Predicate of(String filterValue) {
        return new EventTypeFilter(filterValue);
    }

    @Override
    public boolean apply(Object value) {
        return ChatRoomFragment.lambda$processInput$16(filterValue, (ChatTileOtherBinding)value);
    }
}
