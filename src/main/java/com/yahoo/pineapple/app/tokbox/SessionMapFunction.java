package com.yahoo.pineapple.app.tokbox;

import java.util.Map;

import io.reactivex.functions.Function;

/**
 * Maps each emitted Map through TokboxSession.mapStreams for this session. Input that is not a Map
 * fails the cast.
 */
final class SessionMapFunction implements Function {

    private final TokboxSession session;

    private SessionMapFunction(TokboxSession session) {
        this.session = session;
    }

    public static Function create(TokboxSession session) {
        return new SessionMapFunction(session);
    }

    @Override
    public Object apply(Object object) throws Exception {
        return TokboxSession.mapStreams(session, (Map) object);
    }
}
