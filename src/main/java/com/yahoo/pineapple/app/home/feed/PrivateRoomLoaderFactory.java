/*
 * Dagger factory that builds a new PrivateRoomLoader on each get(). Because the loader's
 * constructor calls load, that loader's private-room request chain is built at once.
 */
package com.yahoo.pineapple.app.home.feed;

public final class PrivateRoomLoaderFactory implements dagger.internal.Factory<PrivateRoomLoader> {

    private final javax.inject.Provider<FriendsRepository> presenterProvider;

    public PrivateRoomLoaderFactory(
        javax.inject.Provider<FriendsRepository> presenterProvider) {
        // This is a Java assert, so it is checked only when assertions are enabled.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override public PrivateRoomLoader get() {
        return new PrivateRoomLoader(presenterProvider.get());
    }

    public static dagger.internal.Factory<PrivateRoomLoader> create(
        final javax.inject.Provider<FriendsRepository> presenterProvider) {
        return new PrivateRoomLoaderFactory(presenterProvider);
    }
}
