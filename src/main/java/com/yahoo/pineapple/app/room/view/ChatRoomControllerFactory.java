/*
 * A Dagger Factory that builds a new ChatRoomController on each get(). Each build takes a
 * RoomJoiner from the injected Provider at that moment, so whether controllers share a presenter
 * depends on the provider.
 */
package com.yahoo.pineapple.app.room.view;

import com.yahoo.pineapple.app.home.feed.RoomJoiner;

public final class ChatRoomControllerFactory implements dagger.internal.Factory<ChatRoomController> {
    private final javax.inject.Provider<RoomJoiner> provider;

    public ChatRoomControllerFactory(javax.inject.Provider<RoomJoiner> provider) {
        // The null check runs only when the JVM has assertions enabled.
        assert provider != null;
        this.provider = provider;
    }

    public ChatRoomController newController() {
        return new ChatRoomController(
                provider.get()
        );
    }

    public static dagger.internal.Factory<ChatRoomController> create(javax.inject.Provider<RoomJoiner> provider) {
        return new ChatRoomControllerFactory(provider);
    }

    @Override
    public ChatRoomController get() {
        return newController();
    }
}
