/*
 * Rx consumer that turns a TokboxSession's audio on or off from each Event.Completed it receives.
 */
package com.yahoo.pineapple.app.tokbox;

import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class ConnectionAddedConsumer implements Consumer {

    private final TokboxSession session;

    private ConnectionAddedConsumer(TokboxSession session) {
        this.session = session;
    }

    public static Consumer create(TokboxSession session) {
        return new ConnectionAddedConsumer(session);
    }

    @Override
    public void accept(Object object) throws Exception {
        // Audio is enabled only while isCompleted is false, and any other event type throws
        // ClassCastException.
        session.setAudioEnabled(!((Event.Completed) object).isCompleted());
    }
}
