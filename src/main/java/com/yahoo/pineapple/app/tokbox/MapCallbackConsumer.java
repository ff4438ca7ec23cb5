/*
 * Rx consumer that takes a response map and asks the TokboxSession to connect using its token
 * entry.
 */
package com.yahoo.pineapple.app.tokbox;

import java.util.Map;

import io.reactivex.functions.Consumer;

final class MapCallbackConsumer implements Consumer {

    private final TokboxSession session;

    private MapCallbackConsumer(TokboxSession session) {
        this.session = session;
    }

    public static Consumer create(TokboxSession session) {
        return new MapCallbackConsumer(session);
    }

    @Override
    public void accept(Object object) throws Exception {
        // A missing token key passes null to connectToSession, and a value that is not a String
        // throws ClassCastException.
        session.connectToSession((String) ((Map) object).get("token"));
    }
}
