/*
 * Dagger factory that builds a new RoomJoiner on each get(), from whatever the PrivateRoomLoader
 * provider returns at that moment.
 */
package com.yahoo.pineapple.app.home.feed;

public final class HomePresenterFactory2 implements dagger.internal.Factory<RoomJoiner> {
    private final javax.inject.Provider<PrivateRoomLoader> modelProvider;

    public HomePresenterFactory2(javax.inject.Provider<PrivateRoomLoader> modelProvider) {
        // The assert runs only when assertions are enabled; otherwise a null provider fails only
        // once get() calls it.
        assert modelProvider != null;
        this.modelProvider = modelProvider;
    }

    @Override
    public RoomJoiner get() {
        RoomJoiner result = new RoomJoiner(modelProvider.get());
        return result;
    }

    public static dagger.internal.Factory<RoomJoiner> create(javax.inject.Provider<PrivateRoomLoader> modelProvider) {
        return new HomePresenterFactory2(modelProvider);
    }
}
