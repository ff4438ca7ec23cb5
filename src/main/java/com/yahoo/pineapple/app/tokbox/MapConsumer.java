/*
 * Rx consumer that pulls the token string out of each map it receives and connects the
 * TokboxSession with it.
 */
package com.yahoo.pineapple.app.tokbox;

import java.util.Map;

import io.reactivex.functions.Consumer;

final class MapConsumer implements Consumer {

    private final TokboxSession session;

    private MapConsumer(TokboxSession session) {
        this.session = session;
    }

    public static Consumer create(TokboxSession session) {
        return new MapConsumer(session);
    }

    @Override
    public void accept(Object object) throws Exception {
        // The cast to String throws if the token value has another type.
        session.connectToSession((String) ((Map) object).get("token"));
    }
}
