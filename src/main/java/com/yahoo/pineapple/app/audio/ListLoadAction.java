/*
 * When run, starts the owner's room session with a weak reference to the captured listener, so the
 * session does not keep the listener reachable. Pending content is then cleared.
 */
package com.yahoo.pineapple.app.audio;

import com.yahoo.pineapple.app.tokbox.listener.TokboxListener;

import io.reactivex.functions.Action;

final class ListLoadAction implements Action {
    private final RoomSessionManager owner;
    private final TokboxListener request;

    private ListLoadAction(RoomSessionManager owner, TokboxListener request) {
        this.owner = owner;
        this.request = request;
    }

    public static Action create(RoomSessionManager owner, TokboxListener request) {
        return new ListLoadAction(owner, request);
    }

    @Override
    public void run() throws Exception {
        this.owner.startRoomSession(new java.lang.ref.WeakReference<>(this.request));
        this.owner.clearPendingContent();
    }
}
