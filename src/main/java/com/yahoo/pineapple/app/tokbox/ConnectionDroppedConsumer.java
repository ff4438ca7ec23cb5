/*
 * Rx consumer that sets a TokboxSession's audio from each Event.Completed it receives, turning
 * audio off once the event reports completion.
 */
package com.yahoo.pineapple.app.tokbox;

import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class ConnectionDroppedConsumer implements Consumer {

    private final TokboxSession session;

    private ConnectionDroppedConsumer(TokboxSession session) {
        this.session = session;
    }

    public static Consumer create(TokboxSession session) {
        return new ConnectionDroppedConsumer(session);
    }

    @Override
    public void accept(Object object) throws Exception {
        // A value that is not an Event.Completed throws ClassCastException inside accept.
        session.setAudioEnabled(!((Event.Completed) object).isCompleted());
    }
}
