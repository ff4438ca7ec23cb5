/*
 * Rx consumer that sets a TokboxSession's audio to the inverse of each Event.Loading's loading
 * flag.
 */
package com.yahoo.pineapple.app.tokbox;

import com.yahoo.pineapple.util.event.Event;

import io.reactivex.functions.Consumer;

final class StreamDroppedConsumer implements Consumer {

    private final TokboxSession session;

    private StreamDroppedConsumer(TokboxSession session) {
        this.session = session;
    }

    public static Consumer create(TokboxSession session) {
        return new StreamDroppedConsumer(session);
    }

    @Override
    public void accept(Object object) throws Exception {
        // With loading true audio is disabled, with false it is enabled; a wrong event type fails
        // the cast.
        session.setAudioEnabled(!((Event.Loading) object).loading);
    }
}
