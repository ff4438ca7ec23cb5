package com.yahoo.pineapple.app.tokbox;

import java.util.Map;

import io.reactivex.functions.Function;

/**
 * Needs no session, so one shared instance suffices. Each Map goes to
 * TokboxSession.buildStreamMap.
 */
final class MapTransformFunction implements Function {

    private static final MapTransformFunction INSTANCE = new MapTransformFunction();

    private MapTransformFunction() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object object) throws Exception {
        return TokboxSession.buildStreamMap((Map) object);
    }
}
