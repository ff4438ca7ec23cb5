/*
 * Rx consumer that disables a TokboxSession's audio while an Event.Loading reports loading, and
 * enables it otherwise.
 */
package com.yahoo.pineapple.app.tokbox;

import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class StreamAddedConsumer implements Consumer {

    private final TokboxSession session;

    private StreamAddedConsumer(TokboxSession session) {
        this.session = session;
    }

    public static Consumer create(TokboxSession session) {
        return new StreamAddedConsumer(session);
    }

    @Override
    public void accept(Object object) throws Exception {
        // Reads the public loading field directly; any other event type throws ClassCastException.
        session.setAudioEnabled(!((Event.Loading) object).loading);
    }
}
