package com.yahoo.pineapple.app.home.feed;

/**
 * Each get() builds a new RoomJoiner from a fresh provider lookup. The null assert only fires with
 * assertions enabled.
 */
public final class HomePresenterFactory2 implements b.a.b_2<RoomJoiner> {
    private final javax.a.a_2<PrivateRoomLoader> modelProvider;

    public HomePresenterFactory2(javax.a.a_2<PrivateRoomLoader> modelProvider) {
        assert modelProvider != null;
        this.modelProvider = modelProvider;
    }

    @Override
    public RoomJoiner get() {
        RoomJoiner result = new RoomJoiner(modelProvider.get());
        return result;
    }

    public static b.a.b_2<RoomJoiner> create(javax.a.a_2<PrivateRoomLoader> modelProvider) {
        return new HomePresenterFactory2(modelProvider);
    }
}
