/*
 * An RxJava Function bound to one ChatRoomFragment; it casts each input to Class and returns
 * whatever ChatRoomFragment.lambda$processInput$12 produces for the fragment and that class.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Function;

final class ClassSourceMapper implements Function {
    private ClassSourceMapper(ChatRoomFragment owner) {
        this.owner = owner;
    }

    private final ChatRoomFragment owner;

    public static Function of(ChatRoomFragment owner) {
        return new ClassSourceMapper(owner);
    }

    @Override
    public Object apply(Object input) throws Exception {
        return ChatRoomFragment.lambda$processInput$12(owner, (Class)input);
    }
}
