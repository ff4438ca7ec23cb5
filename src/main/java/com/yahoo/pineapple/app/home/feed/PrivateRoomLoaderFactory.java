package com.yahoo.pineapple.app.home.feed;

/**
 * Each get() creates a PrivateRoomLoader, and its constructor starts a load with the repository
 * the provider returns at that time.
 */
public final class PrivateRoomLoaderFactory implements b.a.b_2<PrivateRoomLoader> {

    private final javax.a.a_2<FriendsRepository> presenterProvider;

    public PrivateRoomLoaderFactory(
        javax.a.a_2<FriendsRepository> presenterProvider) {
        // This check runs only when assertions are enabled.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override public PrivateRoomLoader get() {
        return new PrivateRoomLoader(presenterProvider.get());
    }

    public static b.a.b_2<PrivateRoomLoader> create(
        final javax.a.a_2<FriendsRepository> presenterProvider) {
        return new PrivateRoomLoaderFactory(presenterProvider);
    }
}
