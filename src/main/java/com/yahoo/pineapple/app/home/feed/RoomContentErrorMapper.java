package com.yahoo.pineapple.app.home.feed;

/**
 * Turns the "no content" error of getRoomContent into an empty result; other errors pass on.
 */
final class RoomContentErrorMapper implements io.reactivex.functions.Function {
    private static final RoomContentErrorMapper INSTANCE = new RoomContentErrorMapper();

    private RoomContentErrorMapper() {
    }

    public static io.reactivex.functions.Function instance() {
        return INSTANCE;
    }

    @Override public Object apply(Object error)
        throws Exception {
        return RoomJoiner.resumeOnMissingContent((Throwable) error);
    }
}
