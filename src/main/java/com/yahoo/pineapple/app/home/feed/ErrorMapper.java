/*
 * Shared, stateless RxJava function that passes a thrown error to
 * RoomJoiner.resumeOnMissingContent and returns whatever that call produces.
 */
package com.yahoo.pineapple.app.home.feed;

final class ErrorMapper implements io.reactivex.functions.Function {

    private static final ErrorMapper instance = new ErrorMapper();

    private ErrorMapper() {
    }

    public static io.reactivex.functions.Function getInstance() {
        return instance;
    }

    @Override
    public Object apply(Object o) throws Exception {
        return RoomJoiner.resumeOnMissingContent((Throwable)o);
    }
}
