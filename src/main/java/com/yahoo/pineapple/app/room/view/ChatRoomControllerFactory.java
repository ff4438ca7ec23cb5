package com.yahoo.pineapple.app.room.view;

import com.yahoo.pineapple.app.home.feed.RoomJoiner;

public final class ChatRoomControllerFactory implements b.a.b_2<ChatRoomController> {
    private final javax.a.a_2<RoomJoiner> provider;

    public ChatRoomControllerFactory(javax.a.a_2<RoomJoiner> provider) {
        // Checked only when assertions are enabled; otherwise a null provider fails at the first
        // get().
        assert provider != null;
        this.provider = provider;
    }

    public ChatRoomController newController() {
        return new ChatRoomController(
                provider.get()
        );
    }

    public static b.a.b_2<ChatRoomController> create(javax.a.a_2<RoomJoiner> provider) {
        return new ChatRoomControllerFactory(provider);
    }

    /**
     * Builds a new controller on every call, each with whatever provider.get() returns at that
     * moment.
     */
    @Override
    public ChatRoomController get() {
        return newController();
    }
}
