/*
 * Stateless Rx function that checks a response map for a String token and returns a Single holding
 * either a fresh one-entry map with that token or an error.
 */
package com.yahoo.pineapple.app.tokbox;

import java.util.Map;

import io.reactivex.functions.Function;

final class MapTransformFunction implements Function {

    private static final MapTransformFunction INSTANCE = new MapTransformFunction();

    private MapTransformFunction() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(Object object) throws Exception {
        Map response = (Map) object;
        // instanceof is false for a missing or null token, so those cases also give the noToken
        // error.
        if (response.get("token") instanceof String) {
            java.util.Map<String, String> tokenInfo = new java.util.HashMap<>();
            tokenInfo.put("token", (String) response.get("token"));
            return io.reactivex.Single.just(tokenInfo);
        }
        // The exception message is the sentence that SessionEndReason.noToken renders.
        return io.reactivex.Single.error(new Exception(SessionEndReason.noToken.toString()));
    }
}
