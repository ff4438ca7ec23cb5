package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.model.RoomContent;

import io.reactivex.functions.Function;

/**
 * A stateless shared mapper. It wraps each emitted RoomContent with com.google.common.base.Optional.b and returns
 * the result.
 */
final class RoomContentOptionalMapper implements Function {
    private static final RoomContentOptionalMapper INSTANCE = new RoomContentOptionalMapper();

    private RoomContentOptionalMapper() {}

    public static Function instance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object arg) {
        return com.google.common.base.Optional.fromNullable((RoomContent) arg);
    }
}
