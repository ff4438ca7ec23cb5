package com.yahoo.pineapple.app.chatroom;

import com.google.a.a.p;
import com.yahoo.pineapple.binding.ChatTileOtherBinding;

/**
 * filterValue is fixed per instance and sent with every tested value; values must be
 * ChatTileOtherBinding.
 */
final class EventTypeFilter implements p {
    private EventTypeFilter(String filterValue) {
        this.filterValue = filterValue;
    }

    private final String filterValue;

    public static p of(String filterValue) {
        return new EventTypeFilter(filterValue);
    }

    @Override
    public boolean a(Object value) {
        return ChatRoomFragment.lambda$processInput$16(filterValue, (ChatTileOtherBinding)value);
    }
}
