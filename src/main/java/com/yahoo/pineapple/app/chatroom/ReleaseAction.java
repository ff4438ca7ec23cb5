/*
 * Stateless RxJava Action that runs the static ChatRoomFragment.onRelease. It needs no fragment
 * instance.
 */
package com.yahoo.pineapple.app.chatroom;

import android.support.annotation.NonNull;
import io.reactivex.functions.Action;

final class ReleaseAction implements Action {
    private static final ReleaseAction INSTANCE = new ReleaseAction();

    private ReleaseAction() { }

    @NonNull
    public static Action instance() {
        return INSTANCE;
    }

    @Override
    public void run() throws Exception {
        // Any exception thrown by onRelease passes out of run.
        ChatRoomFragment.onRelease();
    }
}
