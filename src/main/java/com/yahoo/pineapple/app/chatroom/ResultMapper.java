/*
 * RxJava Function bound to one ChatRoomFragment that maps each emitted Boolean through the
 * fragment's instance method mapResult.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Function;

final class ResultMapper implements Function {
    private final ChatRoomFragment owner;

    private ResultMapper(@NonNull final ChatRoomFragment owner) {
        this.owner = owner;
    }

    @NonNull
    public static Function of(@NonNull final ChatRoomFragment owner) {
        return new ResultMapper(owner);
    }

    @Override
    public Object apply(@io.reactivex.annotations.NonNull final Object object) throws Exception {
        // Because mapResult belongs to an instance, this mapper is created per fragment rather
        // than shared.
        return owner.mapResult((Boolean)object);
    }
}
