/*
 * Rx function bound to a TokboxSession that validates a response map. It returns a Single carrying
 * a two-entry map of sessionId and token, or an error Single that names the first missing field.
 */
package com.yahoo.pineapple.app.tokbox;

import java.util.Map;

import io.reactivex.functions.Function;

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
        Map response = (Map) object;
        // Both a session id and a token are required; the new session id is remembered before
        // connectToSession builds the Session from it.
        if (!(response.get("sessionId") instanceof String)) {
            // The id is checked before the token, so a response missing both reports noID.
            return io.reactivex.Single.error(new Exception(SessionEndReason.noID.toString()));
        }
        if (!(response.get("token") instanceof String)) {
            return io.reactivex.Single.error(new Exception(SessionEndReason.noToken.toString()));
        }
        // This write to the session happens only after both checks pass, so a rejected response
        // leaves the earlier session id untouched.
        session.sessionId = (String) response.get("sessionId");
        java.util.Map<String, String> sessionInfo = new java.util.HashMap<>();
        sessionInfo.put("sessionId", session.sessionId);
        sessionInfo.put("token", (String) response.get("token"));
        return io.reactivex.Single.just(sessionInfo);
    }
}
