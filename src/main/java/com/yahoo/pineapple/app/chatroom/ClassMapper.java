/*
 * An RxJava Function bound to one ChatRoomFragment; it casts each input to Class and returns the
 * result of ChatRoomFragment.lambda$processInput$9 for the fragment and that class.
 */
package com.yahoo.pineapple.app.chatroom;

import io.reactivex.functions.Function;

final class ClassMapper implements Function {
    private ClassMapper(ChatRoomFragment owner) {
        this.owner = owner;
    }

    private final ChatRoomFragment owner;

    public static Function of(ChatRoomFragment owner) {
        return new ClassMapper(owner);
    }

    @Override
    public Object apply(Object input) throws Exception {
        return ChatRoomFragment.lambda$processInput$9(owner, (Class)input);
    }
}
